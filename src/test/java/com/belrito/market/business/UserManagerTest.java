/*
 * Exercises login, the switch-account path, the daily sign-in and logout of the UserManager
 * singleton against the fake server. An Events subscriber on RxBus records every login, sign and
 * status event, and Outcome records the code passed to the login callback, with 0 for success.
 * tapLogin drives the real prompt: it sets the Facebook token, starts login, opens
 * LoginTipsActivity, clicks the Facebook button and waits for a code. Test tokens map to server
 * users, e.g. fb-token-ann to user 5001 with 120 coins.
 */
package com.belrito.market.business;

import static com.belrito.market.testing.DiscoverTesting.text;
import static com.belrito.market.testing.HotGameTesting.idle;
import static com.belrito.market.testing.LoginTesting.login;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.event.SignEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.event.UserLoginEvent;
import com.belrito.market.testing.LoginTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.login.LoginSupportedActivity;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.belrito.market.ui.login.LoginWaitingActivity;
import com.belrito.market.ui.main.SwitchAccountGuideActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** UserManager: login, sign-in and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * A fresh recorder per test, registered on RxBus in setUp before the activity is built.
     */
    private final Events events = new Events();
    private LoginSupportedActivity host;

    @Before
    public void setUp() {
        RxBus.get().register(events);
        host = Robolectric.buildActivity(LoginSupportedActivity.class).setup().get();
    }

    @Test
    public void loginSendsTheTokenSavesTheUserAndAnnouncesIt() throws Exception {
        Outcome outcome = new Outcome();
        LoginTipsActivity tips = tapLogin("fb-token-ann", outcome);

        assertEquals(Integer.valueOf(0), outcome.code);
        // The session string stored under LOGIN_TOKERN must be one that the server maps to user
        // 5001.
        String session = Prefs.getString("LOGIN_TOKERN");
        assertEquals(Long.valueOf(5001), server.state().sessions().get(session));
        assertEquals(5001L, Prefs.getLong("LOGIN_ID", 0));
        assertEquals("Ann Lee", Prefs.getString("LOGIN_NICKNAME"));
        // Login stores 120 coins, the base that the sign-in tests add to.
        assertEquals(120, Prefs.getInt("LOGIN_COIN", 0));
        assertTrue(UserManager.getInstance().isLogin());
        // The last event is checked because earlier events may already be in the list.
        assertTrue(events.logins.get(events.logins.size() - 1).loggedIn);
        assertEquals(5001L, events.logins.get(events.logins.size() - 1).user.id);
        assertTrue(tips.isFinishing());
    }

    @Test
    public void anAccountOrDeviceBoundElsewhereOpensTheSwitchAccountDialog() throws Exception {
        Outcome outcome = new Outcome();
        // fb-token-cai belongs to an account the server treats as bound elsewhere. Login then
        // reports 4, leaves the prompt open and clears the Facebook token.
        LoginTipsActivity tips = tapLogin("fb-token-cai", outcome);

        assertEquals(Integer.valueOf(4), outcome.code);
        assertFalse(tips.isFinishing());
        assertNull(AccessToken.getCurrentAccessToken());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tips.getString(R.string.login_account_invalid), text(dialog, R.id.tv_message));
        // The how-to link is hidden for the account case and shown for the device case further
        // down.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_how_to).getVisibility());
        // Confirming starts LoginWaitingActivity for result with request code 99.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult waiting = LoginTesting.lastStartedForResult(tips, LoginWaitingActivity.class);
        assertEquals(99, waiting.requestCode);
        // The token is set before the waiting activity is built so that it logs in as user 5001
        // and finishes with RESULT_OK.
        LoginTesting.facebookToken("fb-token-ann");
        LoginWaitingActivity waitingActivity = Robolectric.buildActivity(LoginWaitingActivity.class, waiting.intent).setup().get();
        waitFor(waitingActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(waitingActivity).getResultCode());
        assertEquals(5001L, Prefs.getLong("LOGIN_ID", 0));

        // In the second half, Facebook is installed and the server refuses /user/login with 10002;
        // the test expects the device message for this case.
        LoginTesting.install("com.facebook.katana");
        server.state().refuse("/user/login", 10002);
        Outcome second = new Outcome();
        tips = tapLogin("fb-token-ben", second);

        assertEquals(Integer.valueOf(4), second.code);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tips.getString(R.string.login_device_invalid), text(dialog, R.id.tv_message));
        // The how-to link opens SwitchAccountGuideActivity as a plain start, not for result.
        dialog.findViewById(R.id.tv_how_to).performClick();
        assertEquals(SwitchAccountGuideActivity.class.getName(),
                shadowOf(tips).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedCallReportsThreeAndACancelledFacebookLoginReportsOne() throws Exception {
        // A failed call must report 3, toast login_failed, clear the Facebook token and finish the
        // prompt.
        server.state().fail("/user/login");
        Outcome outcome = new Outcome();
        LoginTipsActivity tips = tapLogin("fb-token-ann", outcome);

        assertEquals(Integer.valueOf(3), outcome.code);
        assertEquals(tips.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(tips.isFinishing());

        Outcome cancelled = new Outcome();
        // Started directly instead of through tapLogin, so the Facebook login request can be
        // inspected before it is answered.
        UserManager.getInstance().startLogin(host, cancelled);
        tips = LoginTesting.prompt(host);
        tips.findViewById(R.id.btn_facebook_login).performClick();
        ShadowActivity.IntentForResult facebook = LoginTesting.lastStartedForResult(tips, FacebookActivity.class);
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), facebook.requestCode);
        // A cancelled result with no data must report 1 and still finish the prompt.
        shadowOf(tips).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> cancelled.code != null);

        assertEquals(Integer.valueOf(1), cancelled.code);
        assertTrue(tips.isFinishing());
    }

    @Test
    public void signInShowsTheRewardAndStreakAndAddsTheCoins() throws Exception {
        login(host, "fb-token-ann");
        // Login events from the setup are cleared so that index 0 is the sign-in's event.
        events.signs.clear();

        UserManager.getInstance().startSign(host, host.getWindow().getDecorView().getWindowToken(),
                host.getWindow().getDecorView());
        waitFor(() -> !events.signs.isEmpty());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.getString(R.string.user_sign_success), text(dialog, R.id.gift_dialog_title));
        // A reward of 45 on the 120 base gives 165. The event reports continuous 3, the total line
        // is formatted with 4 and "70", and the button offers the share reward of 5.
        assertEquals("45", text(dialog, R.id.gift_dialog_reward));
        assertEquals(host.getString(R.string.user_sign_continuous_integral, 4, "70"), text(dialog, R.id.gift_dialog_total));
        assertEquals(host.getString(R.string.user_sign_share_integral, "5"), text(dialog, R.id.gift_dialog_button));
        assertEquals(3, events.signs.get(0).reward.continuous);
        assertEquals(165, UserManager.getInstance().getUserInfo().coin);
        // The new balance must agree in the cache, the last status event, Prefs and on the server.
        assertEquals(165, events.statuses.get(events.statuses.size() - 1).coin);
        assertEquals(165, Prefs.getInt("LOGIN_COIN", 0));
        assertTrue(Prefs.getBoolean("USER_SIGN", false));
        assertEquals(165, server.state().user(5001).get("coins").getAsInt());
    }

    @Test
    public void aSecondSignInTheSameDayGives30022AndAFailedCallTheNetworkToast() throws Exception {
        login(host, "fb-token-ann");
        // A null token and anchor still let the reward dialog show; it is dismissed so later
        // toasts can be read.
        UserManager.getInstance().startSign(host, null, null);
        waitFor(() -> events.signs.size() == 1);
        ShadowDialog.getLatestDialog().dismiss();

        // A second sign-in on the same day still posts a sign event, shows the user_sign_day toast
        // with 3 and adds no coins.
        UserManager.getInstance().startSign(host, null, null);
        waitFor(() -> events.signs.size() == 2);

        assertEquals(host.getString(R.string.user_sign_day, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(165, UserManager.getInstance().getUserInfo().coin);
        assertEquals(165, server.state().user(5001).get("coins").getAsInt());

        // A failed sign call shows the network toast and posts no third sign event.
        server.state().fail("/user/sign");
        UserManager.getInstance().startSign(host, null, null);
        waitFor(() -> host.getString(R.string.empty_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, events.signs.size());
    }

    @Test
    public void logoutTellsTheServerAndClearsTheUserButKeepsTheCoins() throws Exception {
        login(host, "fb-token-ann");
        events.logins.clear();

        UserManager.getInstance().logout();
        waitFor(() -> !events.logins.isEmpty());

        assertFalse(events.logins.get(0).loggedIn);
        assertTrue(server.state().sessions().isEmpty());
        assertFalse(UserManager.getInstance().isLogin());
        // Logout clears the token and id, while the 120 coins stay in both Prefs and the cache.
        assertNull(Prefs.getString("LOGIN_TOKERN"));
        assertEquals(0L, Prefs.getLong("LOGIN_ID", -1));
        assertEquals(120, Prefs.getInt("LOGIN_COIN", 0));
        assertEquals(120, UserManager.getInstance().getUserInfo().coin);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    private LoginTipsActivity tapLogin(String token, Outcome outcome) throws Exception {
        LoginTesting.facebookToken(token);
        UserManager.getInstance().startLogin(host, outcome);
        LoginTipsActivity tips = LoginTesting.prompt(host);
        tips.findViewById(R.id.btn_facebook_login).performClick();
        waitFor(() -> outcome.code != null);
        return tips;
    }

    /**
     * code stays null until a callback arrives, which is what tapLogin waits on; success is stored
     * as 0 and a failure keeps its code.
     */
    private static class Outcome implements UserManager.LoginResultCallback {
        Integer code;

        @Override
        public void onSuccess() {
            code = 0;
        }

        @Override
        public void onFailed(int failedCode) {
            code = failedCode;
        }
    }

    /**
     * Each list appends events in delivery order; tests read either the first entry after clearing
     * or the last one.
     */
    public static class Events {
        List<UserLoginEvent> logins = new ArrayList<>();
        List<SignEvent> signs = new ArrayList<>();
        List<StatusEvent> statuses = new ArrayList<>();

        @Subscribe
        public void onLogin(UserLoginEvent event) {
            logins.add(event);
        }

        @Subscribe
        public void onSign(SignEvent event) {
            signs.add(event);
        }

        @Subscribe
        public void onStatus(StatusEvent event) {
            statuses.add(event);
        }
    }
}
