/*
 * Shows the offer list beneath a header that holds an invite-friends card and a redeem-code entry
 * card. onActivityCreated builds the empty-state text, attaches the header to the adapter, loads
 * offers if none are loaded yet, and starts a timer that redraws the list every 4 seconds while
 * the fragment is visible. onDestroyView stops the timer, leaves RxBus and unbinds the header
 * views. loadMissions fetches one page, decides from the returned rule which header cards to show,
 * caches that choice in Prefs, hands the page to showResult and then scrolls to any pending offer.
 * RxBus events for login, redeem codes and mission updates feed back into the header and the rows.
 */
package com.belrito.market.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LineHeightSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.DimenUtils;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.commonlib.utils.ThreadUtils;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.bean.MissionAbstract;
import com.belrito.market.bean.MissionSummary;
import com.belrito.market.bean.MissionSummaryDetailResult;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.bean.ShareContent;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.business.MissionBusiness;
import com.belrito.market.business.RedeemCodeBusiness;
import com.belrito.market.business.ShareBussiness;
import com.belrito.market.business.UserManager;
import com.belrito.market.event.FlagEvent;
import com.belrito.market.event.ItemState;
import com.belrito.market.event.MissionListEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.event.UserLoginEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.AlertDialog;
import com.belrito.market.ui.common.BaseListFragment;
import com.belrito.market.ui.gift.GiftDialog;
import com.belrito.market.ui.share.InviteFriendsActivity;
import com.belrito.market.util.AppNavigator;
import com.belrito.market.util.NumberUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * adapter is used in onActivityCreated without a null check, so createAdapter must have run before
 * then.
 */
public class MissionFragment extends BaseListFragment
{
    /**
     * Token from the last successful response, sent back through PostCallback on the next
     * getOfferwalls call; it is null on the first request.
     */
    private String requestCallback;
    private Context context;
    /**
     * The timer and its task are created only by startRefreshTimer and cleared by
     * stopRefreshTimer; both are null while stopped.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Page id from setPendingOffer; its only use is choosing the analytics event when a pending
     * offer is not found.
     */
    private String sourcePage;
    /**
     * 0 means no offer is pending; any positive id is scrolled to after the next successful list
     * load.
     */
    private int pendingOfferId = 0;

    /**
     * These views sit inside headerView, not the fragment's root, and are bound in onCreateView;
     * unbind sets them back to null.
     */
    @BindView(R.id.btn_add_submit)
    TextView addCodeButton;//提交邀请码
    @BindView(R.id.et_add_activation_code)
    EditText invitationCodeEditText;//提交邀请码输入框
    @BindView(R.id.cardview_enter_invite_friends)
    CardView enterInviteFriendsCardview;//邀请好友的推荐奖励
    @BindView(R.id.tv_invite_reward)
    TextView inviteFriendsRewardTextView;
    @BindView(R.id.cardview_enter_redeem_code)
    CardView enterRedeemCodeCardView;//输入邀请码布局
    @BindView(R.id.prompt_reward_tip)
    TextView promptRewardTextViewTip;//输入邀请码奖励
    private Unbinder unbinder;
    private MissionListAdapter adapter;
    /**
     * Inflated in onCreateView but attached to the adapter only in onActivityCreated; cleared in
     * onDestroyView.
     */
    private ViewGroup headerView;
    private SpannableString emptyHintText;

    /**
     * The header is inflated and bound before super.onCreateView, so updateInviteReward below can
     * already reach the bound cards.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置header View
        headerView = (ViewGroup) inflater.inflate(R.layout.earn_list_header, container, false);
        unbinder = ButterKnife.bind(this, headerView);
        // Restores the header cards from the previous load's cached Prefs before any network
        // reply; with no cache the defaults false and 0 show the invite card with a reward of 0.
        updateInviteReward(Prefs.getBoolean("invite_friends_code_enter",false),Prefs.getInt("invite_a_friend_reward", 0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here because click handlers and dialog callbacks use context rather than calling
        // getContext each time.
        context = getContext();
        setRefreshing(false);
        showLoading(true, true);
        RxBus.get().register(this);
        pullRefreshEmptyText=getString(R.string.pull_refresh_success_empty_offer);
        // The six appended newlines leave blank lines under the message, and they ensure
        // firstNewline is never -1: even a one-line message gets its first appended newline as the
        // end of the title range.
        String content = getString(R.string.empty_success_empty_offer)+"\n\n\n\n\n\n";
        int firstNewline = content.indexOf('\n');
        emptyHintText = new SpannableString(content);
        // Adds 30 px to the first line's bottom and descent, pushing the body lines further below
        // the title line.
        emptyHintText.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                fm.bottom +=30;
                fm.descent +=30;
            }
        },0,firstNewline+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The title range ends at firstNewline+1 and the body range starts there, so the 17dp and
        // 14dp sizes never overlap.
        emptyHintText.setSpan(new AbsoluteSizeSpan(DimenUtils.dpToPx(getActivity(),17)), 0, firstNewline+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyHintText.setSpan(new AbsoluteSizeSpan(DimenUtils.dpToPx(getActivity(),14)), firstNewline+1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setEmptyText(false,emptyHintText,R.drawable.offer_empty);
        // The header must be set before data arrives, since scrollToOffer and onMissionEvent shift
        // row positions by the header.
        adapter.setHeaderView(headerView);
        adapter.setShowHeader(true);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .visibilityProvider(adapter)
                .colorResId(R.color.transparent)
                .sizeResId(R.dimen.recyclerview_item_decoration)
                .build());
        // Loads only when the base class has not marked data as loaded, so recreating the view
        // does not repeat the request.
        if (!this.loaded) loadMissions();
        startRefreshTimer();
        // Handles the login state at startup; later changes arrive through onLoginChanged.
        handleLoginState(UserManager.getInstance().isLogin());
    }

    @Subscribe
    public void onLoginChanged(UserLoginEvent event) {
        handleLoginState(event.loggedIn);
    }

    /**
     * Starts RedeemCodeBusiness only for a logged-in user; a logged-out state does nothing until a
     * login event arrives.
     */
    private void handleLoginState(boolean isLogin) {
        //需要监听到登录后才处理
        if (isLogin) RedeemCodeBusiness.getInstance().start(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer first keeps later ticks from posting adapter redraws for a view that
        // is gone.
        stopRefreshTimer();
        // Unregistering before unbinding stops bus events from reaching header fields that unbind
        // is about to null.
        RxBus.get().unregister(this);
        headerView = null;
        if (null != unbinder){
            unbinder.unbind();
        }
    }

    @Override
    protected void onRefresh() {
        loadMissions();
    }

    @Override
    protected void onRetry() {
        loadMissions();
    }


    @Override
    protected BaseListAdapter createAdapter() {
        // Kept in a field for header setup, scrolling, status checks and event-driven row updates.
        adapter = new MissionListAdapter();
        return adapter;
    }

    /**
     * 设置待处理的offer source源和offer id
     * @param offerId
     */
    public void setPendingOffer(int offerId,String source) {
        // Nothing happens right away; the id is used after the next successful load, or by a
        // direct scrollToOffer call.
        this.pendingOfferId = offerId;
        sourcePage = source;
    }

    /**
     * Searches the data linearly for the first summary with this offerId. Because the early return
     * below leaves pendingOfferId unchanged, an offer requested before data exists is retried
     * after the next load.
     */
    public void scrollToOffer(int offerId) {
        if (recyclerView == null || adapter == null || adapter.getData()==null || adapter.getData().size()==0)
            return;

        int pos = -1;
        for (int i=0;i<adapter.getData().size();i++) {
            if (((MissionSummary) adapter.getData().get(i)).offerId == offerId) {
                pos = i;
                break;
            }
        }

        if (pos >= 0) {
            // Adapter positions count the header row, so data index 3 becomes position 4 when a
            // header is set.
            if (adapter.getHeaderView() != null) pos++;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(pos, 0);
        } else { //如果没找到，提示下
            ToastUtils.show(R.string.offer_no_match_tip);
            // The analytics event is chosen by source page; other or empty sources only show the
            // toast.
            if(!TextUtils.isEmpty(sourcePage) && sourcePage.equals("page_id_app_detail")){
                AnalyticsUtils.onEvent(getContext(), "offer_open_no_match_from_app_detail");
            }else if(!TextUtils.isEmpty(sourcePage) && sourcePage.equals("page_id_news_list")){
                AnalyticsUtils.onEvent(getContext(), "offer_open_no_match_from_news_list");
            }
        }

        // Reset on both found and not-found, so each pending request is tried once after data
        // exists.
        pendingOfferId = 0;
    }

    private void loadMissions() {
        // Always requests page 1 and passes back the previous callback token.
        addSubscription(NetUtils.getApi().getOfferwalls(1,new PostCallback(requestCallback))
                .compose(new RequestTransformer<RequestResult<MissionSummaryDetailResult>>())
                .subscribe(new Action1<RequestResult<MissionSummaryDetailResult>>() {
                    @Override
                    public void call(RequestResult<MissionSummaryDetailResult> result) {
                        // Success needs both code 0 and a non-null result; anything else goes to
                        // the failure branch, which hides the invite card.
                        if (result.code==0 && result.result != null) {
                            // Saved even when the list is empty, so the next request carries the
                            // newest token.
                            requestCallback = result.result.callback;
                            if (adapter!=null) {
                                // Old items are dropped before showResult so the new page replaces
                                // them.
                                adapter.getData().clear();
                            }
                            //显示 更新内容过了
                            if (getUserVisibleHint() && result.result.offerwalls != null && result.result.offerwalls.length>0){
                                showToast(getString(R.string.pull_data_refresh_success));
                            }
                            // A rule with a positive id decides the header. If isReward is set,
                            // only the invite card is shown and its reward is cached. Otherwise
                            // both cards appear, with the redeem card's tip and the header spacing
                            // driven by dailyInviteCount.
                            if (result.result.rule != null && result.result.rule.id > 0) {
                                if (result.result.rule.isReward) {//是推荐好友的奖励规则
                                    updateInviteReward(false,result.result.rule.inviterReward);
                                    Prefs.getPrefs().edit()
                                            .putBoolean("invite_friends_code_enter",false)
                                            .putInt("invite_a_friend_reward", result.result.rule.inviterReward)
                                            .apply();
                                } else {
                                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    linearLayoutParams.setMargins(DimenUtils.dpToPx(getContext(),5f),getResources().getDimensionPixelSize(R.dimen.recyclerview_item_decoration),DimenUtils.dpToPx(getContext(),5f),0);
                                    enterRedeemCodeCardView.setLayoutParams(linearLayoutParams);
                                    updatePromptRewardTip(result.result.rule.inviterReward,result.result.rule.dailyInviteCount);
                                    enterRedeemCodeCardView.setVisibility(View.VISIBLE);
                                    enterInviteFriendsCardview.setVisibility(View.VISIBLE);
                                    if (headerLayout != null){
                                        headerLayout.setSpacing(0, DimenUtils.dpToPx(getContext(),35f),0,result.result.rule.dailyInviteCount);
                                    }
                                    inviteFriendsRewardTextView.setText(getString(R.string.invite_friends_des_text, NumberUtils.format(result.result.rule.inviterReward)));
                                }
                            } else {
                                // No usable rule hides the invite card and caches that, so the
                                // next onCreateView starts with it hidden.
                                updateInviteReward(true,Prefs.getInt("invite_a_friend_reward", 0));
                                Prefs.getPrefs().edit().putBoolean("invite_friends_code_enter",true).apply();
                            }
                            // Success reports status 1 under this event id; the failure branch
                            // reports status 2 with the response code.
                            EventStatistics.report(40000601, 2, 1);
                        }else {
                            updateInviteReward(true,Prefs.getInt("invite_a_friend_reward", 0));
                            Prefs.getPrefs().edit().putBoolean("invite_friends_code_enter",true).apply();
                            EventStatistics.reportWithCode(40000601, 2, 2,String.valueOf(result.code));
                        }
                        // Runs for success and failure alike, so showResult always receives the
                        // outcome.
                        RequestResult<Pager<MissionSummary>> pagerResult = result.changeToPager("offerwalls");
                        if (pagerResult.result!=null && pagerResult.result.beans !=null) {
                            for (MissionSummary summary : pagerResult.result.beans) {
                                // Tasks are filtered before showResult, so rows and
                                // updateMissionStatus see only the filtered lists.
                                summary.tasks = MissionBusiness.getInstance().filterTasks(summary.tasks);
                            }
                        }
                        showResult(pagerResult);
                        // Must follow showResult so the data to search is in place.
                        if (pendingOfferId > 0) scrollToOffer(pendingOfferId);
                        // Called last so the check runs on the list just shown.
                        updateMissionStatus();
                    }
                }));
    }

    /**
     * Scans every summary's tasks. The first task with taskStatus 2 posts ItemState true and stops
     * the scan; if none is found, one false is posted. For example, if only the second summary
     * holds a status-2 task, a single true is posted.
     */
    private void updateMissionStatus() {
        if (adapter == null || adapter.getData() == null) return;

        for (Object obj : adapter.getData()) {
            if (obj instanceof MissionSummary) {
                MissionSummary summary = (MissionSummary) obj;
                // Summaries without tasks are skipped rather than treated as having none.
                if (summary == null || summary.tasks == null) continue;
                for (MissionAbstract mission : summary.tasks) {
                    if (mission.taskStatus==2) {
                        RxBus.get().post(new ItemState(ItemState.TYPE_ITEM,true));
                        return;
                    }
                }
            }
        }

        RxBus.get().post(new ItemState(ItemState.TYPE_ITEM,false));
    }

    /***
     * 更新邀请码奖励提示内容
     * @param rewardCoins
     */
    private void updatePromptRewardTip(final int rewardCoins,final int num) {
        String target = getString(R.string.code);
        String content = getString(R.string.prompt_reward_tip_text,target);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Without LinkMovementMethod the TextView never passes touches to the clickable span.
        promptRewardTextViewTip.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableColorSpan clickableColorSpan = new ClickableColorSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteRedeemCodeTipsDialog inviteRedeemCodeTipsDialog = new InviteRedeemCodeTipsDialog();
                Bundle args = new Bundle();
                args.putInt("reward_coin",rewardCoins);
                args.putInt("reward_num",num);
                inviteRedeemCodeTipsDialog.setArguments(args);
                inviteRedeemCodeTipsDialog.show(getFragmentManager());
            }
        }, getResources().getColor(R.color.invite_friends_title));
        int startIndex = content.indexOf(target);
        int endIndex = startIndex + target.length();
        // If the word is not found in the formatted text, indexOf returns -1 and the tip is shown
        // without a link.
        if(startIndex != -1){
            ssb.setSpan(clickableColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        promptRewardTextViewTip.setText(ssb);
    }

    /**
     * TimerTask runs on the Timer's own thread, so the adapter update is handed off through
     * ThreadUtils.runOnUiThread. The first run is after 1s, then every 4s, and it only redraws while the
     * fragment is visible.
     */
    private void startRefreshTimer() {
        // Stopping first means repeated calls never leave two timers running.
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so only the visibility check happens here; the adapter
                // is touched only on the UI thread.
                if (getUserVisibleHint()) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null)
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        refreshTimer.schedule(refreshTask,1000,4000); //1秒后开始，每4秒刷新下
    }

    /**
     * Can be called when nothing is running: the null checks skip cancelling, and purge drops
     * cancelled tasks from the timer's queue.
     */
    private void stopRefreshTimer() {
        if (refreshTask!=null) refreshTask.cancel();
        refreshTask = null;
        if (refreshTimer!=null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
        refreshTimer=null;
    }

    /**
     * The reward dialog's "more" action: the Earn tab, from whichever tab the dialog showed over.
     */
    private void openMore() {
        AppNavigator.openPage(context, MainActivity.TAB_EARN, 0, "dialog_id_mission_reward");
    }

    //加载邀请好友
    @OnClick(R.id.tv_invite_friends)
    public void onInvite() {
        // Uses the context cached in onActivityCreated, so a tap before that point would find it
        // null.
        AnalyticsUtils.onEvent(context, "earn_invite_friends");
        EventStatistics.report(40000651, 3, 0);
        context.startActivity(new Intent(context, InviteFriendsActivity.class));
    }

    //输入邀请码
    @OnClick(R.id.btn_add_submit)
    public void onRewardCodeSubmit() {
        AnalyticsUtils.onEvent(context, "earn_submit_code");
        // The code is read and trimmed before any login, so the same text is submitted after a
        // successful login. A failed login does nothing.
        final String code = invitationCodeEditText.getText().toString().trim();
        if (UserManager.getInstance().isLogin()) {
            submitInviteCode(code,false);
        } else {
            UserManager.getInstance().startLogin(getActivity(), new UserManager.LoginResultCallback() {
                @Override
                public void onSuccess() {
                    submitInviteCode(code,false);
                }

                @Override
                public void onFailed(int errorCode) {

                }
            });
        }
    }

    //关闭输入邀请码
    @OnClick(R.id.earn_code_enter_close)
    public void onCloseEnterForCode(){
        // Same login gate as submitting a code, but it sends a null code with the close flag set.
        if(UserManager.getInstance().isLogin()){
            submitInviteCode(null,true);
        }else{
            UserManager.getInstance().startLogin(getActivity(), new UserManager.LoginResultCallback() {
                @Override
                public void onSuccess() {
                    submitInviteCode(null,true);
                }

                @Override
                public void onFailed(int errorCode) {

                }
            });
        }
    }

    /**
     * The close path asks for confirmation first. On OK it hides the redeem card, shows the invite
     * card and submits with isCloseEnter set. Cancel leaves everything unchanged.
     */
    private void submitInviteCode(final String code,final boolean isCloseEnter){
        if(isCloseEnter){
            new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.close_code_enter_tips))
                    .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateInviteReward(false,Prefs.getInt("invite_a_friend_reward", 0));
                            RedeemCodeBusiness.getInstance().submit(getActivity(), code,addCodeButton.getApplicationWindowToken(),isCloseEnter,addCodeButton);
                        }
                    }, ContextCompat.getColor(getContext(), R.color.blue_accent))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }else{
            // Disabled before validating to block repeated taps. An empty code re-enables it at
            // once; otherwise it stays disabled here and is passed to submit along with its window
            // token.
            addCodeButton.setEnabled(false);
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(context.getString(R.string.code_null_tip));
                addCodeButton.setEnabled(true);
            } else {
                RedeemCodeBusiness.getInstance().submit(getActivity(), code,addCodeButton.getApplicationWindowToken(),isCloseEnter,addCodeButton);
            }
        }
    }
    /**
     *
     * @param hideInvite 是否隐藏邀请好友入口
     * @param rewardNum 奖励币的个数
     */
    private void updateInviteReward(boolean hideInvite,int rewardNum) {
        // The redeem card is hidden on both paths; only loadMissions shows it again.
        enterRedeemCodeCardView.setVisibility(View.GONE);
        // Hiding the invite card also resets recyclerView's top margin, but only once recyclerView
        // exists.
        if (hideInvite){
            enterInviteFriendsCardview.setVisibility(View.GONE);
                if (recyclerView != null){
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.setMargins(DimenUtils.dpToPx(getContext(),5f),this.getResources().getDimensionPixelSize(R.dimen.banner_padding_left),DimenUtils.dpToPx(getContext(),5f),0);
                    recyclerView.setLayoutParams(linearLayoutParams);
                }
        } else {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(DimenUtils.dpToPx(getContext(),5f),this.getResources().getDimensionPixelSize(R.dimen.banner_padding_left),DimenUtils.dpToPx(getContext(),5f),0);
            enterInviteFriendsCardview.setLayoutParams(linearLayoutParams);
            enterInviteFriendsCardview.setVisibility(View.VISIBLE);
            // rewardNum is formatted by NumberUtils.format into invite_friends_des_text; for
            // example, a cached 500 fills the placeholder with 500's formatted form.
            inviteFriendsRewardTextView.setText(getString(R.string.invite_friends_des_text, NumberUtils.format(rewardNum)));
        }
    }

    @Subscribe
    public void onRedeemCodeEvent(FlagEvent event){
        // Only a true flag changes the header, by swapping the redeem card for the invite card
        // with the cached reward; false is ignored.
        if (event.value){
            updateInviteReward(false,Prefs.getInt("invite_a_friend_reward", 0));
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMissionEvent(final MissionListEvent event) {
        // Null or empty events are ignored, as are events arriving before the adapter exists.
        if (event==null || adapter==null || event.missions==null || event.missions.size()<=0) return;

        if (event.type==MissionListEvent.TYPE_SHARE) {
            // A share event uses only the first mission in the list.
            final MissionAbstract mission = event.missions.get(0);
            final GiftDialog giftDialog = new GiftDialog();
            String shareTitle;
            // The share button names the reward only when shareReward is positive; otherwise it
            // uses the plain share label.
            if(event.shareReward != null && event.shareReward.shareReward > 0){
                shareTitle = context.getString(R.string.mission_share_reward, NumberUtils.format(event.shareReward.shareReward));
            }else{
                shareTitle = context.getString(R.string.share_label);
            }
            // If showing or filling the dialog throws, it falls back to showAlert with the
            // credits and a "more" action.
            try {
                giftDialog.show(context,null);
                giftDialog.setContent(context.getString(R.string.mission_reward_dialog_title),
                        mission.mApp.name,
                        mission.name,
                        context.getString(R.string.mission_more),
                        MissionBusiness.getInstance().formatCredits(mission.credits),
                        shareTitle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(giftDialog != null){
                                    giftDialog.dismiss();
                                }
                                openMore();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (giftDialog != null)
                                    giftDialog.dismiss();
                                ShareContent content = new ShareContent();
                                content.type = ShareBussiness.SHARE_TYPE_OFFER;
                                // Credits shown are totalCredits when it is positive, otherwise
                                // credits; for example, totalCredits 0 and credits 120 give 120.
                                content.title = context.getString(R.string.share_mission_text,context.getString(R.string.app_name),mission.mApp.name, NumberUtils.formatDecimal(mission.totalCredits <= 0 ? mission.credits : mission.totalCredits));
                                if (mission.mApp!=null && mission.mApp.backgroundImg!=null) {
                                    content.imageUrl = mission.mApp.backgroundImg.image;
                                }
                                // If the app has no share URL, a fixed default link is used.
                                content.clickUrl = TextUtils.isEmpty(mission.mApp.shareUrl) ? "http://www.market.example/" : mission.mApp.shareUrl;
                                // A rewarded share goes through the Facebook share. Other shares
                                // open the generic share UI without any follow-up request.
                                if (event!=null && event.shareReward!=null && event.shareReward.shareReward > 0){
                                    ShareBussiness.getInstance().shareFacebook(context, content, new ShareBussiness.ShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The reward needs a callback URL; without one, a
                                        // data-error toast is shown and no request is made.
                                        if (event==null || event.shareReward==null || TextUtils.isEmpty(event.shareReward.callBackUrl)){
                                            ToastUtils.show(R.string.mission_status_tip_data_wrong);
                                            return;
                                        }
                                        addSubscription(NetUtils.getApi().requestUrl(event.shareReward.callBackUrl).compose(new RequestTransformer<RequestResult<Object>>())
                                                .subscribe(new Action1<RequestResult<Object>>() {
                                                    @Override
                                                    public void call(RequestResult<Object> result) {
                                                        handleShareResult(result);
                                                    }

                                                    private void handleShareResult(RequestResult<Object> result) {
                                                        if (result != null && result.code == 0){
                                                            ShareBussiness.getInstance().showSignReward(getActivity(),event.shareReward.shareReward
                                                                    ,context.getString(R.string.share_success),context.getString(R.string.main_search_guide_button)
                                                                    ,null,null,null,null);
                                                            // The reward is added to the locally cached coin
                                                            // total and the new total is broadcast; for example,
                                                            // 1000 coins plus a 50 reward posts
                                                            // StatusEvent(1050).
                                                            UserManager.getInstance().getUserInfo().coin += event.shareReward.shareReward;
                                                            RxBus.get().post(new StatusEvent(UserManager.getInstance().getUserInfo().coin));
                                                        }else {
                                                            ToastUtils.show(R.string.mission_share_reward_fail_tip);
                                                        }
                                                    }
                                                }));
                                    }

                                        // A failed or cancelled share is silently ignored and
                                        // grants nothing.
                                        @Override
                                        public void onFailed() {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }else {
                                    ShareBussiness.getInstance().show(context,content, ShareBussiness.SHARE_TYPE_OFFER);
                                }
                            }
                        });
            } catch (Exception e) {
                if (giftDialog != null)
                    giftDialog.dismiss();
                // The fallback alert shows only mission.credits and keeps the "more" action, but
                // has no share option.
                giftDialog.showAlert(context, mission.credits, context.getString(R.string.mission_reward_dialog_title), null, context.getString(R.string.mission_more), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMore();
                    }
                });
            }
        } else {
            // Every summary with this offerId gets its tasks replaced. pos keeps the last match,
            // and only that row is refreshed, at its adapter position (after the header).
            int offerId = event.missions.get(0).offerId;
            int pos=-1;
            for (int i=0;i<adapter.getData().size();i++) {
                MissionSummary summary = (MissionSummary) adapter.getData().get(i);
                if (summary.offerId == offerId) {
                    // Clearing and refilling keeps the same list object the row already holds.
                    summary.tasks.clear();
                    summary.tasks.addAll(event.missions);
                    pos = i;
                }
            }
            // The header count is added because pos is a data index, not an adapter position.
            if (pos>=0) adapter.notifyItemChanged(pos + adapter.getHeaderCount());
            // Re-run because the replaced tasks may change whether any task has status 2.
            updateMissionStatus();
        }
    }
}
