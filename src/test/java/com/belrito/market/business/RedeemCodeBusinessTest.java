/*
 * Drives the Earn tab's invite and redeem cards in MissionFragment against the fake server, logged
 * in as user 5001 with a tall list so the header views are laid out. EarnTesting.Events collects
 * the flag and status events the fragment posts on the bus. A good code credits both the redeemer
 * and the code's owner, marks code entry as ended and hides the redeem card. Empty, unknown, used
 * or own codes, a network failure and an invalid session each credit nothing. Closing the card
 * after confirming also ends code entry.
 */
package com.belrito.market.business;

import static com.belrito.market.testing.HotGameTesting.idle;
import static com.belrito.market.testing.HotGameTesting.layoutTall;
import static com.belrito.market.testing.HotGameTesting.list;
import static com.belrito.market.testing.HotGameTesting.settle;
import static com.belrito.market.testing.HotGameTesting.texts;
import static com.belrito.market.testing.LoginTesting.login;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;
import com.belrito.market.testing.EarnTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.belrito.market.ui.main.MissionFragment;
import com.google.gson.JsonObject;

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
import java.util.Collections;

/** The Earn tab's redeem card (MissionFragment in an activity) through RedeemCodeBusiness,. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeBusinessTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private ActivityController<BaseActivity> controller;
    private MissionFragment fragment;
    private EarnTesting.Events events;

    /**
     * Events are registered before the fragment starts so none posted during creation are missed;
     * login follows the start because it needs the running activity.
     */
    @Before
    public void setUp() throws Exception {
        events = new EarnTesting.Events().register();
        fragment = new MissionFragment();
        controller = EarnTesting.start(fragment, events);
        login(controller.get(), "fb-token-ann");
        // layoutTall gives the list room to lay out its header, where the cards and the code field
        // live.
        layoutTall(list(fragment));
    }

    @After
    public void tearDown() {
        // Each test tears its activity down so the next setUp starts from a fresh fragment.
        controller.pause().stop().destroy();
    }

    private View header(int id) {
        return list(fragment).findViewById(id);
    }

    private void tap(int id) {
        header(id).performClick();
        // idle runs the work posted by the click before the test reads the views.
        idle();
    }

    private void submit(String code) {
        ((EditText) header(R.id.et_add_activation_code)).setText(code);
        tap(R.id.btn_add_submit);
    }

    /**
     * Describes the visible cards as a short string: both cards read "invite redeem", only the
     * invite card reads "invite".
     */
    private String cards() {
        return ((header(R.id.cardview_enter_invite_friends).getVisibility() == View.VISIBLE ? "invite " : "")
                + (header(R.id.cardview_enter_redeem_code).getVisibility() == View.VISIBLE ? "redeem" : "")).trim();
    }

    private static JsonObject user(long id) {
        return server.state().user(id);
    }

    /**
     * The server marks user 5001 with codeEntered once code entry has ended, either by a redeemed
     * code or by closing the card.
     */
    private static boolean codeEntered() {
        return user(5001).has("codeEntered");
    }

    @Test
    public void aValidCodeShowsItsRewardCreditsItsCoinsAndHidesTheRedeemCard() throws Exception {
        assertEquals("invite redeem", cards());
        ((EditText) header(R.id.et_add_activation_code)).setText(" bm5002 ");
        header(R.id.btn_add_submit).performClick();
        // The button is disabled while the call is in flight and enabled again once it returns.
        assertFalse(header(R.id.btn_add_submit).isEnabled());
        waitFor(() -> !events.flags.isEmpty());

        assertTrue(events.flags.get(0).value);
        assertEquals(1, events.statuses.size());
        // The redeemer goes from 120 to 220 coins, the reward of 100 the dialog shows, while the
        // code's owner ends at 500.
        assertEquals(220, events.statuses.get(0).coin);
        assertEquals(220, UserManager.getInstance().getUserInfo().coin);
        assertEquals("invite", cards());
        assertTrue(header(R.id.btn_add_submit).isEnabled());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("Code redeemed!", "100")));
        assertEquals(220, user(5001).get("coins").getAsInt());
        assertEquals(500, user(5002).get("coins").getAsInt());
        assertTrue(codeEntered());
    }

    @Test
    public void anEmptyUnknownUsedOrOwnCodeOrAFailedCallCreditsNothingAndKeepsTheCard() throws Exception {
        // A blank code is caught before any call is made, shown as a toast, and leaves the button
        // enabled.
        submit("  ");
        assertEquals("Please enter a code first.", ShadowToast.getTextOfLatestToast());
        assertTrue(header(R.id.btn_add_submit).isEnabled());

        submit("NOPE");
        waitFor(() -> "There is no code NOPE".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(header(R.id.btn_add_submit).isEnabled());
        submit("SPENT50");
        waitFor(() -> "The code SPENT50 was used already".equals(ShadowToast.getTextOfLatestToast()));
        submit("BM5001");
        waitFor(() -> "This is your own invite code".equals(ShadowToast.getTextOfLatestToast()));

        server.state().fail("/invite/redeem");
        submit("WELCOME200");
        waitFor(() -> fragment.getString(R.string.empty_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(header(R.id.btn_add_submit).isEnabled());

        // With the session invalidated, the submit opens LoginTipsActivity instead of calling the
        // server.
        UserManager.getInstance().invalid();
        submit("WELCOME200");
        assertEquals(LoginTipsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // After all the failed attempts no event was posted, no coins moved, and only the preset
        // used code is recorded.
        settle();
        assertTrue(events.flags.isEmpty());
        assertTrue(events.statuses.isEmpty());
        assertEquals("invite redeem", cards());
        assertEquals(120, user(5001).get("coins").getAsInt());
        // Holding the state's monitor keeps usedCodes from changing during the comparison.
        synchronized (server.state()) {
            assertEquals(Collections.singleton("SPENT50"), server.state().usedCodes);
        }
        assertFalse(codeEntered());
    }

    @Test
    public void closingTheRedeemCardAfterConfirmingEndsTheCodeEntry() throws Exception {
        tap(R.id.earn_code_enter_close);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.close_code_enter_tips),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Declining the confirm keeps both cards and leaves code entry open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("invite redeem", cards());
        assertFalse(codeEntered());

        tap(R.id.earn_code_enter_close);
        // Each tap on close builds a fresh confirm dialog.
        assertNotSame(confirm, ShadowDialog.getLatestDialog());
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("invite", cards());
        // The close reaches the server in the background, so the test waits for codeEntered.
        waitFor(RedeemCodeBusinessTest::codeEntered);
        // A refresh after closing keeps the redeem card hidden and, unlike a redeem, posts no
        // status event.
        EarnTesting.refresh(fragment);
        assertEquals("invite", cards());
        assertTrue(events.statuses.isEmpty());
    }
}
