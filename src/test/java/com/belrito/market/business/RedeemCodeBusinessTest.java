package com.belrito.market.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;
import com.belrito.market.testing.EarnTesting;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.belrito.market.ui.main.MissionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The Earn tab's redeem card (MissionFragment in an activity) through RedeemCodeBusiness, against
 * the server replacement: submitting a code and closing the card.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeBusinessTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private ActivityController<BaseActivity> controller;
    private MissionFragment fragment;
    private EarnTesting.Events events;

    @Before
    public void setUp() throws Exception {
        events = new EarnTesting.Events().register();
        UserManager.getInstance().getUserInfo().token = "token";
        UserManager.getInstance().getUserInfo().coin = 100;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        events.unregister();
        UserManager.getInstance().getUserInfo().token = null;
    }

    private void start() throws Exception {
        fragment = new MissionFragment();
        controller = EarnTesting.start(fragment, events);
        HotGameTesting.layoutTall(HotGameTesting.list(fragment));
    }

    /** A view of the list's header, which holds the invite and redeem cards. */
    private View header(int id) {
        return HotGameTesting.list(fragment).findViewById(id);
    }

    private TextView submitButton() {
        return (TextView) header(R.id.btn_add_submit);
    }

    /** Taps the view, then runs the main looper, which lets the next tap through ButterKnife's debounce. */
    private void tap(int id) {
        header(id).performClick();
        HotGameTesting.idle();
    }

    private void submit(String code) {
        ((EditText) header(R.id.et_add_activation_code)).setText(code);
        tap(R.id.btn_add_submit);
    }

    private static Set<String> usedCodes() {
        synchronized (server.state()) {
            return new HashSet<>(server.state().usedCodes);
        }
    }

    private static boolean codeEntryDone() {
        synchronized (server.state()) {
            return server.state().codeEntryDone;
        }
    }

    private static void awaitToast(final String text) throws Exception {
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Job 2: a valid code shows its reward, credits its coins (StatusEvent) and hides the redeem
     * card (FlagEvent), leaving the invite card.
     */
    @Test
    public void aValidCodeShowsItsRewardCreditsItsCoinsAndHidesTheRedeemCard() throws Exception {
        start();
        assertEquals(View.VISIBLE, header(R.id.cardview_enter_redeem_code).getVisibility());

        ((EditText) header(R.id.et_add_activation_code)).setText(" welcome100 ");
        submitButton().performClick();
        assertFalse(submitButton().isEnabled());
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.flags.isEmpty();
            }
        });
        assertTrue(events.flags.get(0).value);
        assertEquals(1, events.statuses.size());
        assertEquals(200, events.statuses.get(0).status);
        assertEquals(200, UserManager.getInstance().getUserInfo().coin);
        assertEquals(View.GONE, header(R.id.cardview_enter_redeem_code).getVisibility());
        assertEquals(View.VISIBLE, header(R.id.cardview_enter_invite_friends).getVisibility());
        assertTrue(submitButton().isEnabled());
        assertTrue(usedCodes().contains("WELCOME100"));
        assertTrue(HotGameTesting.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Code redeemed!"));
    }

    /**
     * The refusals: an empty code is not sent; an unknown or used code, or a failed call, shows
     * the server's message (or the network error) and keeps the card; a logged-out user logs in
     * first and nothing is sent.
     */
    @Test
    public void anEmptyUnknownOrUsedCodeOrAFailedCallCreditsNothingAndKeepsTheCard() throws Exception {
        start();

        submit("  ");
        assertEquals("Please enter a code first.", ShadowToast.getTextOfLatestToast());
        assertTrue(submitButton().isEnabled());

        submit("NOPE");
        awaitToast("There is no code NOPE");
        assertTrue(submitButton().isEnabled());

        submit("SPENT50");
        awaitToast("The code SPENT50 was used already");

        server.state().fail("/invite/redeem");
        submit("WELCOME100");
        awaitToast(fragment.getString(R.string.empty_network_error));
        assertTrue(submitButton().isEnabled());

        UserManager.getInstance().getUserInfo().token = null;
        submit("WELCOME100");
        assertEquals(LoginTipsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        EarnTesting.settle();
        assertTrue(events.flags.isEmpty());
        assertTrue(events.statuses.isEmpty());
        assertEquals(100, UserManager.getInstance().getUserInfo().coin);
        assertEquals(View.VISIBLE, header(R.id.cardview_enter_redeem_code).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("SPENT50")), usedCodes());
        assertFalse(codeEntryDone());
    }

    /**
     * Job 3: closing the redeem card asks first; cancel keeps it, OK hides it and ends the code
     * entry on the server, so the next load shows the invite card alone.
     */
    @Test
    public void closingTheRedeemCardAfterConfirmingEndsTheCodeEntry() throws Exception {
        start();

        tap(R.id.earn_code_enter_close);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.close_code_enter_tips),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        EarnTesting.settle();
        assertEquals(View.VISIBLE, header(R.id.cardview_enter_redeem_code).getVisibility());
        assertFalse(codeEntryDone());

        tap(R.id.earn_code_enter_close);
        assertTrue(confirm != ShadowDialog.getLatestDialog());
        confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HotGameTesting.idle();
        assertEquals(View.GONE, header(R.id.cardview_enter_redeem_code).getVisibility());
        assertEquals(View.VISIBLE, header(R.id.cardview_enter_invite_friends).getVisibility());
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codeEntryDone();
            }
        });

        EarnTesting.pull(fragment);
        assertEquals(View.GONE, header(R.id.cardview_enter_redeem_code).getVisibility());
        assertEquals(View.VISIBLE, header(R.id.cardview_enter_invite_friends).getVisibility());
        assertTrue(events.statuses.isEmpty());
    }
}
