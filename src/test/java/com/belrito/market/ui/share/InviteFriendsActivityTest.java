package com.belrito.market.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.business.UserManager;
import com.belrito.market.testing.EarnTesting;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.belrito.market.ui.main.MissionFragment;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * InviteFriendsActivity, opened from the Earn tab, and its invite share; before the user's invite
 * code is known a share tap gets the code first.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private ActivityController<InviteFriendsActivity> controller;
    private ActivityController<BaseActivity> earnTab;
    private final EarnTesting.Events events = new EarnTesting.Events().register();

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (earnTab != null) {
            earnTab.pause().stop().destroy();
        }
        events.unregister();
        UserManager.getInstance().getUserInfo().token = null;
    }

    /**
     * Job 4: the Earn tab's invite card opens InviteFriendsActivity, which shows the reward and the
     * code the tab fetched at login, and shares the invite through the tapped channel.
     */
    @Test
    public void theInviteCardOpensTheInviteScreenWhichSharesTheUsersCode() throws Exception {
        UserManager.getInstance().getUserInfo().token = "token";
        MissionFragment fragment = new MissionFragment();
        earnTab = EarnTesting.start(fragment, events);
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Prefs.getString("invite_code") != null;
            }
        });
        RecyclerView list = HotGameTesting.list(fragment);
        HotGameTesting.layoutTall(list);
        list.findViewById(R.id.tv_invite_friends).performClick();
        Intent open = shadowOf(earnTab.get()).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), open.getComponent().getClassName());

        controller = Robolectric.buildActivity(InviteFriendsActivity.class, open).setup();
        InviteFriendsActivity activity = controller.get();
        assertEquals("Earn 500 coins for every friend who joins with your code",
                ((TextView) activity.findViewById(R.id.invite_reward)).getText().toString());
        assertEquals("BELRITO7", ((TextView) activity.findViewById(R.id.invite_code)).getText().toString());

        activity.findViewById(R.id.invite_share_message).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("Join me on Belrito Market! Enter my invite code BELRITO7 to get free coins."
                        + "  http://www.market.example/invite/BELRITO7", message.getStringExtra("sms_body"));
    }

    @Test
    public void withoutACodeAShareTapLogsInOrFetchesTheCodeAndTheNextTapShares() throws Exception {
        Prefs.put("invite_a_friend_reward", 500);
        controller = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        final InviteFriendsActivity activity = controller.get();
        final TextView code = (TextView) activity.findViewById(R.id.invite_code);
        assertEquals("Earn 500 coins for every friend who joins with your code",
                ((TextView) activity.findViewById(R.id.invite_reward)).getText().toString());
        assertEquals(activity.getString(R.string.invite_code_unknown), code.getText().toString());

        // Logged out: the tap starts the login, and shares nothing.
        activity.findViewById(R.id.invite_share_other).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginTipsActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Logged in: the tap fetches the code, which shows as soon as it arrives.
        UserManager.getInstance().getUserInfo().token = "token";
        Prefs.put("invite_a_friend_reward", 0);
        activity.findViewById(R.id.invite_share_other).performClick();
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "BELRITO7".equals(code.getText().toString());
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Earn 500 coins for every friend who joins with your code",
                ((TextView) activity.findViewById(R.id.invite_reward)).getText().toString());

        activity.findViewById(R.id.invite_share_other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me on Belrito Market! Enter my invite code BELRITO7 to get free coins."
                        + "  http://www.market.example/invite/BELRITO7",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
