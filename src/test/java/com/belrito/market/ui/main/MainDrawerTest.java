/*
 * Drives the main screen's left drawer: logging in from the header or the sign button, where each
 * row leads with and without a session, and sending feedback. It also covers clearing the cache,
 * confirming logout, and the coins, reward dialogs and unread badges a login brings. Rows are
 * reached through openRow, which opens the drawer from the account view, clicks the row, checks
 * the drawer closed again and hands back the started intent via lastStarted. Logins go through
 * LoginTesting, and the server state behind the rule is read to confirm sign-ins, coins and ended
 * sessions; each test starts from MainTesting.newProcess().
 */
package com.belrito.market.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.DrawerLayout;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.business.UserManager;
import com.belrito.market.event.ReadMessageEvent;
import com.belrito.market.testing.LoginTesting;
import com.belrito.market.testing.MainTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.account.AccountDetailActivity;
import com.belrito.market.ui.account.MyGameActivity;
import com.belrito.market.ui.collections.MyCollectionsActivity;
import com.belrito.market.ui.exchange.ExchangeActivity;
import com.belrito.market.ui.feedback.AliActivity;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.belrito.market.ui.notify.NotificationActivity;
import com.belrito.market.ui.redeem.RedeemActivity;
import com.belrito.market.ui.share.InviteFriendsActivity;
import com.belrito.market.util.BadgeUtils;
import com.belrito.market.util.FileUtils;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/** The main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        MainTesting.newProcess();
    }

    @Test
    public void theHeaderLogsInAndTheSignButtonLogsInFirstThenSigns() throws Exception {
        final MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        // When logged out, the header shows the login text, logout is hidden and the sign button
        // is offered; tapping the header starts the login screen.
        assertEquals(activity.getString(R.string.facebook_login), text(activity, R.id.tv_login));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_logout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_sign_btn).getVisibility());
        activity.findViewById(R.id.ll_login).performClick();
        MainTesting.settle();
        assertEquals(LoginTipsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Prepares the token that the login below uses.
        LoginTesting.facebookToken("fb-token-ann");
        // Signing while logged out first starts the login prompt; once login finishes there, the
        // main screen signs for the user without another tap.
        activity.findViewById(R.id.user_sign_btn).performClick();
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginTipsActivity.class.getName(), prompt.getComponent().getClassName());
        Robolectric.buildActivity(LoginTipsActivity.class, prompt).setup().get()
                .findViewById(R.id.btn_facebook_login).performClick();
        // The signed button becoming visible marks the end of login plus sign-in, and the server's
        // user 5001 must then list today in signDays.
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.user_signed_btn).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.user_sign_btn).getVisibility());
        assertTrue(server.state().user(5001).getAsJsonArray("signDays").toString()
                .contains(server.state().today().toString()));
        // The header then shows the user's name and uid 5001, offers logout and no longer reacts
        // as a login button.
        assertEquals("Ann Lee", text(activity, R.id.tv_login));
        assertEquals(activity.getString(R.string.drawer_uid, 5001), text(activity, R.id.tv_uid));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_logout).getVisibility());
        assertFalse(activity.findViewById(R.id.ll_login).isClickable());
    }

    @Test
    public void eachRowOpensItsScreenAndClosesTheDrawer() throws Exception {
        MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        // Without a session, the collections, account detail and notifications rows all lead to
        // the login screen.
        assertEquals(LoginTipsActivity.class.getName(), openRow(activity, R.id.rl_collections).getComponent().getClassName());
        assertEquals(LoginTipsActivity.class.getName(), openRow(activity, R.id.rl_account_detail).getComponent().getClassName());
        assertEquals(LoginTipsActivity.class.getName(), openRow(activity, R.id.rl_notifications).getComponent().getClassName());

        LoginTesting.login(activity, "fb-token-ben");
        MainTesting.settle();
        // Once login succeeds, the screen last asked for, notifications, is the one opened.
        assertEquals(NotificationActivity.class.getName(), lastStarted(activity).getComponent().getClassName());
        assertEquals(AliActivity.class.getName(), openRow(activity, R.id.rl_feedbacks).getComponent().getClassName());
        // The agreement and privacy rows start view intents whose data is the page address.
        assertEquals("https://market.example/agreement", openRow(activity, R.id.rl_user_agreement).getDataString());
        assertEquals("https://market.example/privacy", openRow(activity, R.id.rl_privacy_policy).getDataString());
        assertEquals(MyCollectionsActivity.class.getName(), openRow(activity, R.id.rl_collections).getComponent().getClassName());
        assertEquals(InviteFriendsActivity.class.getName(), openRow(activity, R.id.rl_invite_friends).getComponent().getClassName());
        assertEquals(ExchangeActivity.class.getName(), openRow(activity, R.id.rl_exchange).getComponent().getClassName());
        assertEquals(RedeemActivity.class.getName(), openRow(activity, R.id.rl_payout).getComponent().getClassName());
        Intent notifications = openRow(activity, R.id.rl_notifications);
        assertEquals(NotificationActivity.class.getName(), notifications.getComponent().getClassName());
        // The notifications screen receives both badge flags set to true.
        boolean[] flags = notifications.getBooleanArrayExtra(NotificationActivity.EXTRA_BADGE_FLAGS);
        assertTrue(flags[0] && flags[1]);

        Intent detail = openRow(activity, R.id.rl_account_detail);
        assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the row's intent and must show the second user's uid
        // 5002, name and 30 coins.
        AccountDetailActivity account = Robolectric.buildActivity(AccountDetailActivity.class, detail).setup().get();
        assertEquals("5002", text(account, R.id.tv_uid));
        assertEquals("Ben Ortiz", text(account, R.id.tv_name));
        assertEquals("30", text(account, R.id.tv_coin));

        // Two packages are installed, one with a launcher activity and one without; after
        // AppConfig.init runs again, the my games list holds just the launchable one.
        ComponentName game = new ComponentName("com.example.castlerush", "com.example.castlerush.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        LoginTesting.install("com.example.nolauncher");
        com.belrito.market.data.AppConfig.init(activity.getApplication());
        Intent games = openRow(activity, R.id.rl_my_games);
        assertEquals(MyGameActivity.class.getName(), games.getComponent().getClassName());
        MyGameActivity myGames = Robolectric.buildActivity(MyGameActivity.class, games).setup().get();
        android.support.v7.widget.RecyclerView list = myGames.findViewById(R.id.recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // An exact 480 by 800 measure and layout makes the list create its child views, so row 0
        // can be clicked and must start the game's main activity.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        assertEquals(game, shadowOf(myGames).getNextStartedActivity().getComponent());
    }

    @Test
    public void feedbackIsSentOnlyWhenWritten() {
        AliActivity feedback = Robolectric.buildActivity(AliActivity.class).setup().get();
        // The count of sent items is taken first, so the checks below only look at this test's
        // submissions.
        int before = com.alibaba.sdk.android.feedback.impl.FeedbackAPI.getSent().size();
        ((TextView) feedback.findViewById(R.id.edit_text)).setText("   ");
        // Text of only spaces counts as empty: a toast is shown, the screen stays open and nothing
        // is sent.
        feedback.findViewById(R.id.btn_add_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, com.alibaba.sdk.android.feedback.impl.FeedbackAPI.getSent().size());

        ((TextView) feedback.findViewById(R.id.edit_text)).setText(" The search is slow. ");
        ((TextView) feedback.findViewById(R.id.et_contact)).setText("ann.lee@mail.example");
        // Each sent entry holds the key, the trimmed text and the contact, in that order, and a
        // successful send finishes the screen.
        feedback.findViewById(R.id.btn_add_submit).performClick();
        List<String[]> sent = com.alibaba.sdk.android.feedback.impl.FeedbackAPI.getSent();
        assertEquals(before + 1, sent.size());
        String[] last = sent.get(sent.size() - 1);
        assertEquals(feedback.getString(R.string.baichuan_key), last[0]);
        assertEquals("The search is slow.", last[1]);
        assertEquals("ann.lee@mail.example", last[2]);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheFolderAndLogoutAsksFirst() throws Exception {
        // A 4096-byte file is written into a cache subfolder, and the folder size is measured
        // before start so the label can be compared with Formatter's output.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/cover.png");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        final long size = FileUtils.getFolderSize(RuntimeEnvironment.getApplication().getCacheDir());
        final MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.tv_cache_size).equals(Formatter.formatFileSize(activity, size));
            }
        });
        // Clearing sets the label to 0.00 B and shows a toast at once, while the file's removal is
        // waited for rather than assumed done.
        activity.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("0.00 B", text(activity, R.id.tv_cache_size));
        assertEquals(activity.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cached.exists();
            }
        });

        // Waiting for 170 coins makes sure the login has fully landed before logout is tried.
        LoginTesting.login(activity, "fb-token-ann");
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "170".equals(text(activity, R.id.tv_coin));
            }
        });
        // The session token is kept so the server can be checked for it after logout.
        final String session = UserManager.getInstance().getUserInfo().token;
        android.support.v7.app.AlertDialog confirm = logout(activity);
        // Cancelling the confirmation keeps the session.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainTesting.settle();
        assertTrue(UserManager.getInstance().isLogin());
        // Confirming logs out: the logout entry hides, the local login ends, the server drops the
        // session and the header returns to the login text.
        logout(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.fl_logout).getVisibility() == View.GONE;
            }
        });
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(server.state().sessions().get(session));
        assertEquals(activity.getString(R.string.facebook_login), text(activity, R.id.tv_login));
    }

    @Test
    public void aLoginBringsRewardsAndUnreadBadges() throws Exception {
        ComponentName launcherBadges = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        // A receiver for the badge action is registered so the badge broadcasts have a target in
        // the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(launcherBadges);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForReceiver(launcherBadges,
                new IntentFilter(BadgeUtils.ACTION_BADGE_COUNT_UPDATE));
        final MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        final TextView toolbarBadge = activity.findViewById(R.id.tv_toolbar_notifications);
        // Before login, the toolbar badge shows 1 while the drawer's count and the coins stay
        // hidden.
        assertEquals("1", toolbarBadge.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_notifications).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_coin).getVisibility());

        LoginTesting.login(activity, "fb-token-ann");
        // After login, the toolbar badge reads 6 and the coins 170, matching both the local user
        // and the server's user 5001; the drawer count shows 5 and the BadgeUtils count is 6.
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "6".equals(toolbarBadge.getText().toString()) && "170".equals(text(activity, R.id.tv_coin));
            }
        });
        assertEquals(170, UserManager.getInstance().getUserInfo().coin);
        assertEquals(170, server.state().user(5001).get("coins").getAsInt());
        assertEquals("5", text(activity, R.id.tv_notifications));
        assertEquals(6, BadgeUtils.getBadgeCount());
        // The last two dialogs shown are the login gifts: 50 coins with its title, then 20.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals("Welcome back! Your weekly bonus is here.", text(dialogs.get(dialogs.size() - 2), R.id.gift_dialog_title));
        assertEquals("50", text(dialogs.get(dialogs.size() - 2), R.id.gift_dialog_reward));
        assertEquals("20", text(dialogs.get(dialogs.size() - 1), R.id.gift_dialog_reward));

        // Signing drops the toolbar badge from 6 to 5.
        activity.findViewById(R.id.user_sign_btn).performClick();
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".equals(toolbarBadge.getText().toString());
            }
        });
        // A ReadMessageEvent(1) leaves both counts at 1, and a ReadMessageEvent(3) then hides both
        // and brings the BadgeUtils count to 0.
        RxBus.get().post(new ReadMessageEvent(1));
        MainTesting.settle();
        assertEquals("1", toolbarBadge.getText().toString());
        assertEquals("1", text(activity, R.id.tv_notifications));
        RxBus.get().post(new ReadMessageEvent(3));
        MainTesting.settle();
        assertEquals(View.GONE, toolbarBadge.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_notifications).getVisibility());
        assertEquals(0, BadgeUtils.getBadgeCount());
        // The last broadcast carries that count of 0 and names MainActivity as the badged class.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(BadgeUtils.ACTION_BADGE_COUNT_UPDATE, last.getAction());
        assertEquals(0, last.getIntExtra("badge_count", -1));
        assertEquals(MainActivity.class.getName(), last.getStringExtra("badge_count_class_name"));
    }

    /**
     * Reads a TextView's text by id; one overload takes an activity and the other a dialog.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Fails if the drawer is not open after the account click, or is still open after the row
     * click.
     */
    private static Intent openRow(MainActivity activity, int row) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.rl_account).performClick();
        MainTesting.frames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        activity.findViewById(row).performClick();
        MainTesting.frames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        return lastStarted(activity);
    }

    /**
     * Requires at least one started intent, keeps the first one getNextStartedActivity hands out
     * and drains the rest, so the next lookup sees only newer starts.
     */
    private static Intent lastStarted(MainActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started != null);
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return started;
    }

    /**
     * Taps logout and returns the shown confirmation dialog, checked to carry confirm_logout, so
     * the caller can pick the button.
     */
    private static android.support.v7.app.AlertDialog logout(MainActivity activity) {
        activity.findViewById(R.id.fl_logout).performClick();
        MainTesting.settle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.confirm_logout),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}
