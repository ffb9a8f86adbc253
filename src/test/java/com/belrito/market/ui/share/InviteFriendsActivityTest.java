/*
 * Checks the invite screen in two ways: reached from the Earn tab after a Facebook login, and
 * opened directly while no invite code is stored. The code is kept in Prefs under "invite_code",
 * and the screen shows it with the reward and builds the share text from it. The tests therefore
 * wait for that preference or for the shown code before sharing. Each share is read as the next
 * intent the activity started.
 */
package com.belrito.market.ui.share;

import static com.belrito.market.testing.HotGameTesting.layoutTall;
import static com.belrito.market.testing.HotGameTesting.list;
import static com.belrito.market.testing.LoginTesting.facebookToken;
import static com.belrito.market.testing.LoginTesting.login;
import static com.belrito.market.testing.LoginTesting.prompt;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.testing.EarnTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.main.MissionFragment;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** InviteFriendsActivity, opened from the Earn tab, and its invite share. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    /**
     * One static server rule is applied both around the class and around each test.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * The full share text expected for the user whose code is BM5001; it is used both as the SMS
     * body and as the chooser's EXTRA_TEXT.
     */
    private static final String ANN_INVITE = "Join me on Belrito Market! Enter my invite code BM5001 to get free coins."
            + "  http://www.market.example/invite/BM5001";

    private static String text(InviteFriendsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theInviteCardOpensTheInviteScreenWhichSharesTheUsersCode() throws Exception {
        MissionFragment fragment = new MissionFragment();
        // Starts the Earn tab with the mission fragment and registered events, then logs in with a
        // Facebook token; the test waits until the invite code preference is set.
        ActivityController<BaseActivity> earnTab = EarnTesting.start(fragment, new EarnTesting.Events().register());
        login(earnTab.get(), "fb-token-ann");
        waitFor(() -> Prefs.getString("invite_code") != null);
        // Lays the mission list out tall so that the invite card row exists before it is tapped.
        layoutTall(list(fragment));
        list(fragment).findViewById(R.id.tv_invite_friends).performClick();
        Intent open = shadowOf(earnTab.get()).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), open.getComponent().getClassName());

        // The screen is built from the intent the card started, so it receives the same extras.
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class, open).setup().get();
        assertEquals("Earn 500 coins for every friend who joins with your code", text(activity, R.id.invite_reward));
        assertEquals("BM5001", text(activity, R.id.invite_code));
        activity.findViewById(R.id.invite_share_message).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals(ANN_INVITE, message.getStringExtra("sms_body"));
        // Tears down the Earn tab's activity at the end of the test.
        earnTab.pause().stop().destroy();
    }

    @Test
    public void withoutACodeAShareTapLogsInOrFetchesTheCodeAndTheNextTapShares() throws Exception {
        // Opened without a login, the screen shows a reward of 0 and the unknown-code text.
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        assertEquals("Earn 0 coins for every friend who joins with your code", text(activity, R.id.invite_reward));
        assertEquals(activity.getString(R.string.invite_code_unknown), text(activity, R.id.invite_code));

        // The Facebook token has to be set before the prompt's login button is tapped.
        facebookToken("fb-token-ann");
        // With no code, the share tap shows a login prompt instead of sharing. After the login the
        // code and reward fill in, and that tap starts no share.
        activity.findViewById(R.id.invite_share_other).performClick();
        prompt(activity).findViewById(R.id.btn_facebook_login).performClick();
        waitFor(() -> "BM5001".equals(text(activity, R.id.invite_code)));
        assertEquals("Earn 500 coins for every friend who joins with your code", text(activity, R.id.invite_reward));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With only the stored code removed, the next screen's share tap fetches the code without
        // any prompt being tapped, and again starts nothing.
        Prefs.getPrefs().edit().remove("invite_code").commit();
        InviteFriendsActivity second = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        assertEquals(activity.getString(R.string.invite_code_unknown), text(second, R.id.invite_code));
        second.findViewById(R.id.invite_share_other).performClick();
        waitFor(() -> "BM5001".equals(text(second, R.id.invite_code)));
        assertNull(shadowOf(second).getNextStartedActivity());

        // Once the code is known, a share tap opens a chooser that wraps a send intent carrying
        // the invite text.
        second.findViewById(R.id.invite_share_other).performClick();
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ANN_INVITE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
