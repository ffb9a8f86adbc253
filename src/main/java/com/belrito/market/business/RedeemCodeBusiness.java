/*
 * Keeps two server calls behind one shared instance. start copies the user's invite details into
 * Prefs, and submit redeems a code or closes code entry. Both build the request from
 * NetUtils.getApi(), compose it with RequestTransformer and subscribe with only an onNext action,
 * so their results reach the app through Prefs writes and RxBus posts, never through return
 * values. In both, RequestResult.code 0 means success. Any other code is ignored by start and
 * shown through RequestTransformer.showError by submit.
 */
package com.belrito.market.business;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;

import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.InviteInfo;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.bean.RewardResult;
import com.belrito.market.event.FlagEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.hwangjr.rxbus.RxBus;

import rx.functions.Action1;

/**
 * Redeem and invite codes of the Earn tab: start fetches the user's own invite code, submit
 * redeems a friend's code or closes the code entry.
 */
public class RedeemCodeBusiness {

    /** Prefs key of the user's own invite code, which the invite share carries. */
    public static final String PREF_INVITE_CODE = "invite_code";

    /** Prefs key of the link the invite share carries. */
    public static final String PREF_INVITE_URL = "invite_share_url";

    /**
     * Created eagerly when the class loads. The class has no instance fields, so the shared
     * instance carries no state between calls.
     */
    private static final RedeemCodeBusiness INSTANCE = new RedeemCodeBusiness();

    public static RedeemCodeBusiness getInstance() {
        return INSTANCE;
    }

    /**
     * Run once the user is logged in: keeps the user's invite code, its link and the invite reward
     * in Prefs, for the invite screen, and when the user's code entry is done already posts
     * FlagEvent(true), which hides the redeem card.
     */
    public void start(Activity activity) {
        NetUtils.getApi().getInviteInfo()
                .compose(new RequestTransformer<RequestResult<InviteInfo>>())
                .subscribe(new Action1<RequestResult<InviteInfo>>() {
                    @Override
                    public void call(RequestResult<InviteInfo> result) {
                        // A nonzero code or a missing payload returns before the edit, so the
                        // Prefs keep whatever an earlier successful call stored.
                        if (result.code != 0 || result.result == null) {
                            return;
                        }
                        // All three values go in one editor, so they are applied together. The
                        // reward key is a literal here, not one of the constants above.
                        Prefs.getPrefs().edit()
                                .putString(PREF_INVITE_CODE, result.result.code)
                                .putString(PREF_INVITE_URL, result.result.shareUrl)
                                .putInt("invite_a_friend_reward", result.result.inviterReward)
                                .apply();
                        // When entered is false, nothing is posted and the redeem card keeps its
                        // current state.
                        if (result.result.entered) {
                            RxBus.get().post(new FlagEvent(true));
                        }
                    }
                });
    }

    /**
     * Redeems the code, or with isCloseEnter (code null) ends the code entry. A redeemed code
     * shows its reward over windowToken, credits its coins (StatusEvent) and hides the redeem card
     * (FlagEvent(true)); a refused one shows the server's message. The button, which the caller
     * may have disabled, is enabled again when the answer arrives.
     */
    public void submit(final Activity activity, String code, final IBinder windowToken, final boolean isCloseEnter, final View button) {
        // The code string goes to the server unchecked. Empty or malformed codes are judged only
        // by the server's result code.
        NetUtils.getApi().redeemCode(code, isCloseEnter)
                .compose(new RequestTransformer<RequestResult<RewardResult>>())
                .subscribe(new Action1<RequestResult<RewardResult>>() {
                    @Override
                    public void call(RequestResult<RewardResult> result) {
                        // The button is re-enabled before the result is checked, so it becomes
                        // usable again after success and after refusal alike.
                        if (button != null) {
                            button.setEnabled(true);
                        }
                        if (result.code == 0) {
                            // A successful close skips the statistics, the coin credit, both
                            // events and the dialog.
                            if (isCloseEnter) {
                                return;
                            }
                            // The last argument, 1, marks a success report. The failure branch
                            // below reports 2 together with the result code.
                            EventStatistics.report(FunctionLog.POSITION_SUBMIT_CODE, FunctionLog.POSITION_TYPE_CLICK, 1);
                            // A missing payload counts as a reward of 0. In that case the coin
                            // total is unchanged, but both events are still posted.
                            int reward = result.result == null ? 0 : result.result.reward;
                            UserManager.UserInfo info = UserManager.getInstance().getUserInfo();
                            // The user info object is updated in place. For example, 120 coins
                            // plus a reward of 50 gives info.coin 170, and StatusEvent carries
                            // 170.
                            info.coin += reward;
                            RxBus.get().post(new StatusEvent(info.coin));
                            RxBus.get().post(new FlagEvent(true));
                            // The credit and the events above happen even if the activity is gone;
                            // only the dialog needs a live activity.
                            if (activity != null && !activity.isFinishing()) {
                                ShareBussiness.getInstance().showRewardDialog(activity, reward,
                                        activity.getString(R.string.redeem_code_success), windowToken);
                            }
                        } else {
                            // A refused close request is not counted in the statistics, but its
                            // error is still shown.
                            if (!isCloseEnter) {
                                EventStatistics.reportWithCode(FunctionLog.POSITION_SUBMIT_CODE, FunctionLog.POSITION_TYPE_CLICK, 2, String.valueOf(result.code));
                            }
                            RequestTransformer.showError(result);
                        }
                    }
                });
    }
}
