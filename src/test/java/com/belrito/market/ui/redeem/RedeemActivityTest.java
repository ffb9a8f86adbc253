/*
 * Logs a user in with a coin balance, opens RedeemActivity and waits for the gift card list. Each
 * test then taps a card's action button and checks the dialog, the balance on screen, the row and
 * the coins on the server. Rows are found by card name, dialog texts come from the latest dialog
 * Robolectric recorded, and server coins are read for user 5001.
 */
package com.belrito.market.ui.redeem;

import static com.belrito.market.testing.GiftTesting.logIn;
import static com.belrito.market.testing.GiftTesting.row;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Gift cards taken with coins. */
@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {

    /**
     * The same static instance is both the class rule and the per-test rule, and coinsOnServer
     * reads its state.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private RedeemActivity mActivity;

    private RecyclerView mList;

    /**
     * Builds and resumes the activity, then waits for its list to have a child, because the cards
     * arrive from the server after setup.
     */
    private void open() throws Exception {
        mActivity = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        mList = (RecyclerView) mActivity.findViewById(R.id.recycler_view);
        waitFor(() -> mList.getChildCount() > 0);
    }

    private TextView button(String cardName) {
        return (TextView) row(mList, cardName).findViewById(R.id.btn_card_action);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns null while no dialog has been shown, so waitFor conditions can call it before the
     * dialog exists.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : text(dialog.findViewById(id));
    }

    private String balance() {
        return text(mActivity.findViewById(R.id.tv_coin_balance));
    }

    private static int coinsOnServer() {
        return server.state().user(5001).get("coins").getAsInt();
    }

    @Test
    public void takingAGiftCardSpendsTheCoinsAndShowsItsCode() throws Exception {
        logIn(server, 600);
        open();
        assertEquals("My credits: 600", balance());
        assertEquals("500 credits", text(row(mList, "Store card, 5 dollars").findViewById(R.id.tv_card_credits)));
        assertEquals("80% left", text(row(mList, "Store card, 5 dollars").findViewById(R.id.tv_remaining)));

        // The progress message shows right after the tap; the code, the new balance and the row
        // changes follow once the server replies.
        button("Store card, 5 dollars").performClick();

        assertEquals("Getting your gift card…", dialogText(R.id.gift_dialog_message));
        // With 600 coins and a 500-credit card, the balance drops to 100 both on screen and on the
        // server, and the card's remaining share falls from 80% to 70%.
        waitFor(() -> "SC05-0003".equals(dialogText(R.id.gift_dialog_code)) && "My credits: 100".equals(balance()));
        assertEquals("Your gift card code is below. Keep it safe.", dialogText(R.id.gift_dialog_tip));
        assertEquals(100, coinsOnServer());
        assertEquals("Received", text(button("Store card, 5 dollars")));
        assertFalse(button("Store card, 5 dollars").isEnabled());
        assertEquals("70% left", text(row(mList, "Store card, 5 dollars").findViewById(R.id.tv_remaining)));
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tooFewCoinsOffersMoreCredits() throws Exception {
        // 300 coins is below the 500-credit price, so the tap must leave the coins and balance
        // untouched while the dialog offers more credits; its button only closes it.
        logIn(server, 300);
        open();

        button("Store card, 5 dollars").performClick();

        waitFor(() -> "You do not have enough credits for this gift card.".equals(dialogText(R.id.gift_dialog_message)));
        assertEquals("Get more credits", dialogText(R.id.gift_dialog_button));
        assertEquals(300, coinsOnServer());
        assertEquals("My credits: 300", balance());
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
