package com.belrito.market.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.business.UserManager;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.login.LoginTipsActivity;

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
 * InviteFriendsActivity before the user's invite code is known: a share tap gets the code first.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private ActivityController<InviteFriendsActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserManager.getInstance().getUserInfo().token = null;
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
        activity.findViewById(R.id.invite_share_other).performClick();
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "BELRITO7".equals(code.getText().toString());
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.invite_share_other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me on Belrito Market! Enter my invite code BELRITO7 to get free coins."
                        + "  http://www.market.example/invite/BELRITO7",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
