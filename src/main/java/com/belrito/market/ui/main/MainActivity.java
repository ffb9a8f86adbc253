package com.belrito.market.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.internal.ShareInternalUtility;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.belrito.commonlib.utils.ActivityUtils;
import com.belrito.commonlib.utils.ThreadUtils;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.base.BaseApplication;
import com.belrito.market.R;
import com.belrito.market.event.EventKeys;
import com.belrito.market.event.UserLoginEvent;
import com.belrito.market.event.ReadMessageEvent;
import com.belrito.market.event.ItemState;
import com.belrito.market.event.SignEvent;
import com.belrito.market.event.IdEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.bean.CheckUpdate;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.bean.RewardResult;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.business.ShareBussiness;
import com.belrito.market.business.UserManager;
import com.belrito.market.data.AppConfig;
import com.belrito.market.data.OemData;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.account.AccountDetailActivity;
import com.belrito.market.ui.account.MyGameActivity;
import com.belrito.market.ui.collections.MyCollectionsActivity;
import com.belrito.market.ui.common.AlertDialog;
import com.belrito.market.ui.discover.DiscoveryFragment;
import com.belrito.market.ui.exchange.ExchangeActivity;
import com.belrito.market.ui.feedback.AliActivity;
import com.belrito.market.ui.gift.GiftDialog;
import com.belrito.market.ui.hotgame.HotGameListFragment;
import com.belrito.market.ui.notify.NotificationActivity;
import com.belrito.market.ui.ranking.RankingFragment;
import com.belrito.market.ui.redeem.RedeemActivity;
import com.belrito.market.ui.search.SearchActivity;
import com.belrito.market.ui.share.InviteFriendsActivity;
import com.belrito.market.util.AppNavigator;
import com.belrito.market.util.BadgeSupport;
import com.belrito.market.util.BadgeUtils;
import com.belrito.market.util.FileUtils;
import com.belrito.market.util.NumberUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {
    public static final String EXTRA_TAB_INDEX = "open_main_activity_tab_index";
    public static final String EXTRA_TAB_ITEM_ID = "open_main_activity_tab_item_id";
    public static final String EXTRA_TAB_FROM = "open_main_activity_tab_from";

    public static final int TAB_FEATURED = 0;
    public static final int TAB_RANKING = 1;
    public static final int TAB_DISCOVER = 2;
    public static final int TAB_EARN = 3;
    public static final int TAB_DEFAULT = 0;

    private static boolean sUpdateChecked = false;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.fl_bottom)
    FrameLayout mBottomLayout;
    @BindView(R.id.fl_content)
    FrameLayout mContent;
    @BindView(R.id.iv_avatar)
    ImageView mToolbarAvatar;
    @BindView(R.id.tv_toolbar_notifications)
    TextView mToolbarNotifications;
    @BindView(R.id.tv_cache_size)
    TextView mCacheSize;
    @BindView(R.id.tv_notifications)
    TextView mDrawerNotifications;
    @BindView(R.id.appbar_layout)
    AppBarLayout mBarLayout;

    @BindView(R.id.ll_login)
    RelativeLayout mLoginLayout;
    @BindView(R.id.tv_login)
    TextView mLoginText;
    @BindView(R.id.fl_logout)
    FrameLayout mLogout;
    @BindView(R.id.tv_uid)
    TextView mUid;
    @BindView(R.id.iv_login_avatar)
    ImageView mLoginAvatar;
    @BindView(R.id.tv_version)TextView mVersion;

    @BindView(R.id.user_sign_btn)LinearLayout mUserSignLinearLayout;
    @BindView(R.id.user_signed_btn)LinearLayout mUserSignedLinearLayout;
    @BindView(R.id.user_sign_textview)TextView mUserSignTextView;

    @BindView(R.id.rg_bottom)
    RadioGroup mBottomGroup;
    private Map<Long,Boolean> mReadFlags;

    @BindView(R.id.iv_earn_point)
    ImageView mEarnRedPoint;

    private long mLastBackPressTime = 0L;
    private int mUnreadTotal;
    private int mUnreadSecondary;
    private int mUnreadPrimary;
    private boolean mRewardRequested;
    private boolean mBadgeEnabled;

    private HotGameListFragment mHotGameFragment;
    private DiscoveryFragment mDiscoverFragment;
    private MissionFragment mMissionFragment;
    private RankingFragment mRankingFragment;

    private int mBottomHeight;
    private android.support.v7.app.ActionBarDrawerToggle mDrawerToggle;
  public Map<Long,Boolean> getReadFlags() {
    return mReadFlags;
  }

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mReadFlags = new HashMap<>();
        mToolbar.setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));

        initFragments(savedInstanceState);

        mVersion.setText(getString(R.string.drawer_version_name, AppConfig.VERSION_NAME));

        updateLoginUi(UserManager.getInstance().isLogin(), UserManager.getInstance().getUserInfo());

        mBottomHeight = getResources().getDimensionPixelSize(R.dimen.main_bottom_height);
        mBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private float previousY = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int translation = mBottomLayout.getHeight() * verticalOffset / appBarLayout.getTotalScrollRange();
                if (Math.abs(mBottomLayout.getY() - previousY) > mBottomHeight) {
                    previousY = translation + mBottomLayout.getY();
                } else {
                    mContent.setPadding(0, 0, 0, mBottomHeight + translation + appBarLayout.getTotalScrollRange() + verticalOffset);
                    mBottomLayout.setY(previousY - translation);
                }
            }
        });

        if (!sUpdateChecked) {
            sUpdateChecked = true;
            checkUpdate(false);
        }

        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                mToolbar.getLayoutParams().height = mToolbar.getHeight();
                mToolbar.requestLayout();
            }
        });

        if (UserManager.getInstance().isLogin()) {
            requestRewards();
        }

        mBadgeEnabled = BadgeSupport.isEnabled();
        loadUnreadCounts();
        AnalyticsUtils.onEvent(getContext(), "enter_main");
        RxBus.get().register(this);
        refreshSignState();
    }

  /**
   * FB分享回调接收
   *
   * @param requestCode 请求码
   * @param resultCode 响应码
   * @param data 返回的数据Intent
   */
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (ShareBussiness.getInstance().getCallbackManager() != null) {
        Bundle results = NativeProtocol.getSuccessResultsFromIntent(data);
        boolean isOKResult = (results == null)
                || !TextUtils.isEmpty(ShareInternalUtility.getNativeDialogCompletionGesture(results));
        if (isOKResult) {
          ShareBussiness.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (mGuidePopup != null) mGuidePopup.dismiss();
    }

    private void confirmExit() {
        if (System.currentTimeMillis() - mLastBackPressTime > 2000) {
            ToastUtils.show(R.string.click_again_to_exit);
            mLastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
                mDrawer.closeDrawer(Gravity.LEFT);
            } else {
                confirmExit();
            }

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void requestRewards() {
        if (!mRewardRequested) {
            mRewardRequested = true;
            addSubscription(NetUtils.getApi().getRewards()
                    .compose(new RequestTransformer<RequestResult<RewardResult[]>>(0))
                    .subscribe(new Action1<RequestResult<RewardResult[]>>() {
                        @Override
                        public void call(RequestResult<RewardResult[]> response) {
                            if (response.code == 0) {
                                UserManager.UserInfo user = UserManager.getInstance().getUserInfo();
                                for (final RewardResult result : response.result) {
                                    if (result.changed != 1) {
                                        user.coin += result.reward;
                                    }
                                    final GiftDialog giftDialog = new GiftDialog();
                                    try {
                                        giftDialog.show(MainActivity.this, mToolbar.getWindowToken());
                                        giftDialog.showReward(result.desc, getString(R.string.common_ok), NumberUtils.formatCount(result.reward), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                giftDialog.dismiss();
                                            }
                                        });
                                    } catch (final Exception exception) {
                                        if (giftDialog != null) {
                                            giftDialog.dismiss();
                                        }
                                        giftDialog.showAlert(MainActivity.this, result.reward, result.desc, null, getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                    }

                                }
                                RxBus.get().post(new StatusEvent(user.coin));
                            }


                        }
                    }));
        }
    }

    private void loadUnreadCounts() {
        if (UserManager.getInstance().isLogin()) {
            addSubscription(NetUtils.getApi().getUnreadCounts()
                    .compose(new RequestTransformer<RequestResult<Map<String, Integer>>>(0))
                    .subscribe(new Action1<RequestResult<Map<String, Integer>>>() {
                        @Override
                        public void call(RequestResult<Map<String, Integer>> result) {
                            if (result.code == 0 && result.result != null) {
                                mUnreadPrimary = result.result.get(String.valueOf(1));
                                mUnreadSecondary = result.result.get(String.valueOf(3));
                                mUnreadTotal = mUnreadPrimary + mUnreadSecondary;
                                refreshBadges();
                            } else {
                                mUnreadTotal = 0;
                                refreshBadges();
                            }
                        }
                    }));
        } else {
            mUnreadTotal = 0;
            refreshBadges();
        }
    }

    @Subscribe
    public void onReadMessage(ReadMessageEvent event) {
        if (mUnreadTotal == 0) {
            return;
        }

        switch (event.type) {
            case 1:
                mUnreadTotal -= mUnreadPrimary;
                mUnreadPrimary = 0;
                break;

            case 3:
                mUnreadTotal -= mUnreadSecondary;
                mUnreadSecondary = 0;
                break;

            default:
                break;
        }

        refreshBadges();
    }

    private void updateCacheSize() {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(FileUtils.getFolderSize(getCacheDir()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long size) {
                        if (!isFinishing()) {
                            mCacheSize.setText(Formatter.formatFileSize(getApplicationContext(), size));
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateCacheSize();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        saveState(outState);
    }

    private Fragment getTabFragment(final int tab) {
        Fragment f;

        switch (tab) {
            case TAB_FEATURED:
                f = mHotGameFragment;
                break;

            case TAB_RANKING:
                f = mRankingFragment;
                break;

            case TAB_DISCOVER:
                f = mDiscoverFragment;
                break;

            case TAB_EARN:
                f = mMissionFragment;
                break;

      /* 错误情况下默认首页 */
            default:
                f = mHotGameFragment;
                break;
        }

        return f;
    }

    private int tabToCheckedId(final int tab) {
        int checkedId;

        switch (tab) {
            case TAB_DISCOVER:
                checkedId = R.id.rb_discover;
                break;

            case TAB_RANKING:
                checkedId = R.id.rb_ranking;
                break;

            case TAB_EARN:
                checkedId = R.id.rb_earn;
                break;

            case TAB_FEATURED:
            default:
                checkedId = R.id.rb_featured;
        }

        return checkedId;
    }

    private int checkedIdToTab(final int checkedId) {
        final int tab;

        switch (checkedId) {
            case R.id.rb_ranking:
                tab = TAB_RANKING;
                break;

            case R.id.rb_discover:
                tab = TAB_DISCOVER;
                break;

            case R.id.rb_earn:
                tab = TAB_EARN;
                break;

            case R.id.rb_featured:
            default:
                tab = TAB_FEATURED;
        }

        return tab;
    }

    private void showTab(final int tab) {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        final Fragment target = getTabFragment(tab);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean targetFragmentFound = false;

        if (fragments != null && !fragments.isEmpty()) {
            for (final Fragment f : fragments) {
                if (f != null) {
                    if (f.equals(target)) {
                        targetFragmentFound = true;
                        transaction.show(f);
                    } else {
                        transaction.hide(f);
                    }
                }
            }
        }

        // RadioGroup.check() calls the checked listener twice, so a second showTab can come while
        // the first add is still pending: a fragment with a manager is added or being added.
        if (!targetFragmentFound && target.getFragmentManager() == null) {
            transaction.add(R.id.fl_content, target);
        }

        transaction.commit();

    /* 延时发送页面切换事件 */
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxBus.get().post(EventKeys.MAIN_PAGE, target);
            }
        }, 200);
    }

    private boolean handleIntentTab(final Intent intent, final boolean showTab) {
        final int tab = intent.getIntExtra(EXTRA_TAB_INDEX, -1);
        final boolean handled;

        if (tab >= 0) {
            mBottomGroup.check(tabToCheckedId(tab));

            if (showTab) {
                showTab(tab);
                trackTab(tab, true);
            }

            if (tab == TAB_EARN) {
                final int itemId = intent.getIntExtra(EXTRA_TAB_ITEM_ID, 0);
                final String from = intent.getStringExtra(EXTRA_TAB_FROM);

                if (tab == TAB_EARN && mMissionFragment != null && itemId > 0) {
                    mMissionFragment.setPendingOffer(itemId, from);
                    mMissionFragment.scrollToOffer(itemId);
                }
            }

            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntentTab(intent, false);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void trackTab(final int tab, boolean launch) {
        switch (tab) {
            case TAB_FEATURED:
                EventStatistics.report(40001401, 1, 0);
                AnalyticsUtils.onEvent(getContext(), launch ? "launch_featured" : "click_enter_featured");
                break;

            case TAB_RANKING:
                AnalyticsUtils.onEvent(getContext(), launch ? "launch_ranking" : "click_enter_ranking");
                break;

            case TAB_DISCOVER:
                AnalyticsUtils.onEvent(getContext(), launch ? "launch_discover" : "click_enter_discover");
                break;

            case TAB_EARN:
                EventStatistics.report(40000601, 1, 0);
                AnalyticsUtils.onEvent(getContext(), launch ? "launch_earn" : "click_enter_earn");
                break;

            default:
                break;
        }
    }

    private Fragment findFragment(final List<Fragment> fragments, final Class cls) {
        for (final Fragment fragment : fragments) {
            if (cls.isInstance(fragment)) {
                return fragment;
            }
        }

        return null;
    }

    private void initFragments(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final List<Fragment> fragments = getSupportFragmentManager().getFragments();

            mHotGameFragment = ((HotGameListFragment) findFragment(fragments, HotGameListFragment.class));
            mDiscoverFragment = ((DiscoveryFragment) findFragment(fragments, DiscoveryFragment.class));
            mMissionFragment = ((MissionFragment) findFragment(fragments, MissionFragment.class));
            mRankingFragment = ((RankingFragment) findFragment(fragments, RankingFragment.class));

            if (mHotGameFragment == null) {
                mHotGameFragment = new HotGameListFragment();
            }

            if (mDiscoverFragment == null) {
                mDiscoverFragment = new DiscoveryFragment();
            }

            if (mMissionFragment == null) {
                mMissionFragment = new MissionFragment();
            }

            if (mRankingFragment == null) {
                mRankingFragment = new RankingFragment();
            }
        } else {
            mHotGameFragment = new HotGameListFragment();
            mDiscoverFragment = new DiscoveryFragment();
            mMissionFragment = new MissionFragment();
            mRankingFragment = new RankingFragment();

            if (!handleIntentTab(getIntent(), true)) {
                int preferencePageIndex = Prefs.getInt("main_view_pager_tab_record", -1);

        /* 记住的上次浏览页面 */
                if (preferencePageIndex == -1) {
                    int tab = TAB_DEFAULT;

            if (!OemData.CT_VAL.equals("1")) {
              String oemPageName = BaseApplication.getInstance().getSharedPreferences("pref_configs", MODE_PRIVATE).getString("oempagename", "");
              if ("HotGame".equals(oemPageName)) {
                tab = TAB_FEATURED;
              } else if ("ForYou".equals(oemPageName)) {
                tab = TAB_RANKING;
              } else if ("OfferList".equals(oemPageName)) {
                tab = TAB_EARN;
              } else if ("FollowList".equals(oemPageName)) {
                tab = TAB_DISCOVER;
              }
            }

                    preferencePageIndex = tab;
                }

                showTab(preferencePageIndex);
                mBottomGroup.check(tabToCheckedId(preferencePageIndex));
                trackTab(preferencePageIndex, true);
            }
      /* 延时添加mMissionFragment */
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mMissionFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mMissionFragment)
                                .hide(mMissionFragment).commit();
                    }
                }
            }, 200);
        }

        mBottomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
                final int tab = checkedIdToTab(checkedId);

                Prefs.put("main_view_pager_tab_record", tab);
                showTab(tab);
                trackTab(tab, false);
            }
        });

        if (mHotGameFragment != null) {
            mHotGameFragment.setTopPadding(getResources().getDimensionPixelSize(R.dimen.banner_padding_left));
            mHotGameFragment.setListType(HotGameListFragment.TYPE_FEATURED);
        }
    }

    /**
     * 检查版本更新
     *
     * @param manual 是否手动检查
     */
    private void checkUpdate(final boolean manual) {
        addSubscription(NetUtils.getApi().checkUpdate(AppConfig.VERSION_NAME)
                .compose(new RequestTransformer<RequestResult<CheckUpdate>>())
                .subscribe(new Action1<RequestResult<CheckUpdate>>() {
                    @Override
                    public void call(RequestResult<CheckUpdate> result) {
                        if (result.code == 0 && result.result != null) {
                            if ((result.result.isManualUpdate != 0 && manual) || result.result
                                    .isManualUpdate == 0 || result.result.updateAtOnce == 1) {
                                final String key = "CHECKUPDATE_" + result.result.versionName;
                                int checks = Prefs.getInt(key, 0);

                                if (checks < 2 || manual || result.result.updateAtOnce == 1) {
                                    AppNavigator.showUpdateDialog(MainActivity.this, result.result);

                                    if (!manual) {
                                        Prefs.put(key, checks + 1);
                                    }
                                }
                            }
                        } else if (manual) {
                            if (result.code == 10051) {
                                ToastUtils.showLong(R.string.no_new_version);
                            } else if (result.code == RequestTransformer.CODE_FAILED) {
                                ToastUtils.showLong(R.string.pull_refresh_network_error);
                            } else {
                                ToastUtils.showLong(R.string.pull_refresh_server_error);
                            }
                        }
                    }
                }));
    }

    private void refreshSignState() {
        if (mUserSignLinearLayout != null && mUserSignedLinearLayout != null) {
            if (UserManager.getInstance().isLogin() && Prefs.getBoolean("USER_SIGN", false)) { /* 已登录并签到 */
                mUserSignLinearLayout.setVisibility(View.GONE);
                mUserSignedLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mUserSignLinearLayout.setVisibility(View.VISIBLE);
                mUserSignedLinearLayout.setVisibility(View.GONE);
            }
        }

        refreshBadges();
    }

    private void refreshBadges() {
        int badges;

        if (UserManager.getInstance().isLogin() && Prefs.getBoolean("USER_SIGN", false)) {
            badges = mUnreadTotal;
            mToolbarNotifications.setText(NumberUtils.formatCount(mUnreadTotal));
        } else {
            badges = mUnreadTotal + 1;
            mToolbarNotifications.setText(NumberUtils.formatCount(mUnreadTotal + 1));
        }

        if (badges > 0) {
            if (mBadgeEnabled) {
                BadgeUtils.setBadgeCount(getContext(), badges);
            }

            mToolbarNotifications.setVisibility(View.VISIBLE);
        } else {
            if (mBadgeEnabled) {
                BadgeUtils.clearBadge(getContext());
            }

            mToolbarNotifications.setVisibility(View.GONE);
        }

        if (!mBadgeEnabled && BadgeUtils.getBadgeCount() > 0) {
            BadgeUtils.clearBadge(getContext());
        }

        if (mUnreadTotal > 0) {
            mDrawerNotifications.setText(NumberUtils.formatCount(mUnreadTotal));
            mDrawerNotifications.setVisibility(View.VISIBLE);
        } else {
            mDrawerNotifications.setVisibility(View.GONE);
        }
    }

    private void updateLoginUi(boolean login, final UserManager.UserInfo user) {
        if (login) {
            mLoginLayout.setClickable(false);
            mUid.setText(getString(R.string.drawer_uid, user.id));
            Glide.with(this).load(user.avatar)
                    .placeholder(R.drawable.login_avatar)
                    .dontAnimate().into(mLoginAvatar);
            Glide.with(this).load(user.avatar)
                    .placeholder(R.drawable.login_avatar)
                    .dontAnimate().into(mToolbarAvatar);
            mLoginText.setText(user.nickname);
            mLogout.setVisibility(View.VISIBLE);

            if (mCoinView != null) {
                if (!OemData.CT_VAL.equals("1")) {
                    mCoinView.setVisibility(View.VISIBLE);
                }
                mCoinView.setText(NumberUtils.formatCount(user.coin));
            }

            mUserSignTextView.setText(getString(R.string.members_sign_in, ""));
        } else {
            mLoginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(getContext(), "main_click_login");

                    if (!UserManager.getInstance().isLogin()) {
                        UserManager.getInstance().startLogin(MainActivity.this, new UserManager.LoginResultCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.showLong(R.string.login_success);
                            }

                            @Override
                            public void onFailed(int code) {
                            }
                        });
                        MainActivity.this.mDrawer.closeDrawers();
                    }
                }
            });

            if (mCoinView != null) {
                if (!OemData.CT_VAL.equals("1")) {
                    mCoinView.setVisibility(View.GONE);
                }
                mCoinView.setText(String.valueOf(0));
            }

            mUid.setText(getString(R.string.drawer_uid, Prefs.getLong("USER_ID", 0L)));
            mLoginAvatar.setImageResource(R.drawable.login_avatar);
            mToolbarAvatar.setImageResource(R.drawable.login_avatar);
            mLoginText.setText(R.string.facebook_login);
            mLogout.setVisibility(View.GONE);

    /* 未登录前的签到奖励文字提示 */
            final int rewardTip = Prefs.getInt("user_not_login_sign_reward_tip", 0);

            mUserSignTextView.setText(getString(R.string.members_sign_in, rewardTip <= 0 ? "" : "+" + NumberUtils.format(rewardTip)));
        }
    }

    private void openActivityOrLogin(final Class<? extends Activity> cls) {
        if (UserManager.getInstance().isLogin()) {
            ActivityUtils.open(getContext(), cls);
        } else {
            UserManager.getInstance().startLogin(MainActivity.this, new UserManager.LoginResultCallback() {
                        @Override
                        public void onSuccess() {
                            ActivityUtils.open(getContext(), cls);
                        }

                        @Override
                        public void onFailed(int code) {
                        }
                    });
        }
    }

    @Subscribe
    public void onUserCoinChanged(StatusEvent event) {
        if (mCoinView != null) {
            mCoinView.setText(NumberUtils.formatCount(event.coin));
        }
    }

    @Subscribe
    public void onUserSignChaged(SignEvent event) {
        refreshSignState();
    }

    @Subscribe
    public void onUidChanged(IdEvent event) {
        mUid.setText(getString(R.string.drawer_uid, event.id));
    }

    @Subscribe
    public void onLoginChanged(UserLoginEvent event) {
        if (event.loggedIn) {
            requestRewards();
        } else {
            mRewardRequested = false;
        }

        loadUnreadCounts();
        refreshSignState();
        updateLoginUi(event.loggedIn, event.user);
    }

    @OnClick(R.id.fl_feedback)
    public void onFeedback() {
        AnalyticsUtils.onEvent(getContext(), "feedbacks");
        ActivityUtils.open(getContext(), AliActivity.class);
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.fl_contract)
    public void onUserAgreement() {
        AnalyticsUtils.onEvent(getContext(), "user_agreement");
        AppNavigator.openUserAgreement(getContext());
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.fl_policy)
    public void onPrivacyPolicy() {
        AnalyticsUtils.onEvent(getContext(), "privacy_policy");
        AppNavigator.openPrivacyPolicy(getContext());
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.fl_my_collect)
    public void onMyCollections() {
        AnalyticsUtils.onEvent(getContext(), "my_collections");
        openActivityOrLogin(MyCollectionsActivity.class);
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.fl_invite_friends)
    public void onInviteFriends() {
        AnalyticsUtils.onEvent(getContext(), "invite_friends");
        EventStatistics.report(40000641, 3, 0);

        ActivityUtils.open(getContext(), InviteFriendsActivity.class);
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.fl_avatar)
    public void onAvatar() {
        mDrawer.openDrawer(Gravity.LEFT);
    }

    @OnClick(R.id.fl_exchange)
    public void onExchange() {
        ActivityUtils.open(getContext(), ExchangeActivity.class);
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.user_sign_btn)
    public void onUserSign() {
        AnalyticsUtils.onEvent(this, "user_sign");

        final IBinder token = mUserSignLinearLayout == null ? null : mUserSignLinearLayout.getWindowToken();

        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startSign(this, token, mDrawer);
        } else {
            UserManager.getInstance().startLogin(this, new UserManager.LoginResultCallback() {
                @Override
                public void onSuccess() {
                    UserManager.getInstance().startSign(MainActivity.this, token, mDrawer);
                }

                @Override
                public void onFailed(int code) {
                }
            });
        }

        mDrawer.closeDrawers();
    }

    @OnClick(R.id.user_signed_btn)
    public void onUserSigned() {
        final IBinder token = mUserSignedLinearLayout == null ? null : mUserSignedLinearLayout.getWindowToken();

        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startSign(this, token, mDrawer);
        } else {
            UserManager.getInstance().startLogin(this, new UserManager.LoginResultCallback() {
                @Override
                public void onSuccess() {
                    UserManager.getInstance().startSign(MainActivity.this, token, mDrawer);
                }

                @Override
                public void onFailed(int code) {
                }
            });
        }
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.fl_account_details)
    public void onAccountDetail() {
        openActivityOrLogin(AccountDetailActivity.class);
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.fl_redeem)
    public void onRedeem() {
        AnalyticsUtils.onEvent(getContext(), "click_redeem");
        ActivityUtils.open(getContext(), RedeemActivity.class);
        mDrawer.closeDrawers();
    }

    @OnClick(R.id.fl_cache_clear)
    public void onClearCache() {
        AnalyticsUtils.onEvent(getContext(), "clear_cache");
        EventStatistics.report(40001001, 3, 1);

        mDrawer.closeDrawers();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFolder(getCacheDir());
            }
        });
        mCacheSize.setText("0.00 B");
        ToastUtils.show(R.string.clear_cache_success);
    }

    @OnClick(R.id.fl_update)
    public void onUpdate() {
        mDrawer.closeDrawers();
        checkUpdate(true);
    }

    private void openNotifications() {
        final Intent intent = new Intent(getContext(), NotificationActivity.class);
        intent.putExtra(NotificationActivity.EXTRA_BADGE_FLAGS, new boolean[]{mUnreadPrimary > 0, mUnreadSecondary > 0});
        startActivity(intent);
    }

    @OnClick(R.id.fl_notification)
    public void onNotification() {
        AnalyticsUtils.onEvent(getContext(), "notifications");
        mDrawer.closeDrawers();

        if (UserManager.getInstance().isLogin()) {
            openNotifications();
        } else {
            UserManager.getInstance().startLogin(this, new UserManager.LoginResultCallback() {
                @Override
                public void onSuccess() {
                    openNotifications();
                }

                @Override
                public void onFailed(int code) {
                }
            });
        }
    }

    @OnClick(R.id.fl_logout)
    public void onLogout() {
        AnalyticsUtils.onEvent(getContext(), "sign_out");

        new AlertDialog.Builder(this).setMessage(R.string.confirm_logout)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserManager.getInstance().logout();
                        mDrawer.closeDrawers();
                    }
                }, ContextCompat.getColor(getContext(), R.color.blue_accent))
                .setNegativeButton(R.string.common_cancel, null).create().show();
    }

    @OnClick(R.id.fl_my_game)
    public void onMyGame() {
        ActivityUtils.open(getContext(), MyGameActivity.class);
        mDrawer.closeDrawers();
    }

    private TextView mCoinView;
    private PopupWindow mGuidePopup;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        mCoinView = ((TextView) 
        		menu.findItem(R.id.action_coin).getActionView().findViewById(R.id.tv_coin));
        mCoinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(getContext(), "main_coin");
                ActivityUtils.open(getContext(), RedeemActivity.class);
            }
        });

        if (UserManager.getInstance().isLogin()) {
            mCoinView.setText(NumberUtils.formatCount(UserManager.getInstance().getUserInfo().coin));
        } else {
            if (!OemData.CT_VAL.equals("1")) {
                mCoinView.setVisibility(View.GONE);
            }
            mCoinView.setText(String.valueOf(0));
        }

        if (Prefs.getBoolean("tab_move_guide", true)) {
            Prefs.put("tab_move_guide", false);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final View root = LayoutInflater.from(getContext()).inflate(R.layout.click_guide, null);

                    mGuidePopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            PopupWindow.class.getDeclaredMethod("setLayoutInScreenEnabled", boolean.class).invoke(mGuidePopup, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mGuidePopup.showAtLocation(mBottomGroup, Gravity.TOP | Gravity.LEFT, 0, 0);

                    root.findViewById(R.id.click_guide_btn1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGuidePopup.dismiss();
                        }
                    });

                    final View guide1 = root.findViewById(R.id.click_guide1);
                    final View guide2 = root.findViewById(R.id.click_guide2);
                    root.findViewById(R.id.click_guide_btn2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guide2.setVisibility(View.GONE);
                            guide1.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }   

    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search: {
                ActivityUtils.open(this, SearchActivity.class);
            }
            break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRedPointEvent(ItemState event) {
        if( event != null ) {
            mEarnRedPoint.setVisibility(event.selected ? View.VISIBLE :View.GONE);
        }

    }

}
