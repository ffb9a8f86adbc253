package com.belrito.market.ui.gift;

import static com.belrito.market.testing.GiftTesting.logIn;
import static com.belrito.market.testing.GiftTesting.row;
import static com.belrito.market.testing.GiftTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.exchange.ExchangeActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * GiftActions' jobs, run through the exchange centre's list as the drawer opens it (on a screen
 * tall enough to show every row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GiftActionsTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private RecyclerView mList;

    private ExchangeActivity open() throws Exception {
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        mList = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mList.getAdapter().getItemCount() > 0 && mList.getChildCount() > 0;
            }
        }));
        return activity;
    }

    private TextView button(String giftName) {
        return (TextView) row(mList, giftName).findViewById(R.id.btn_gift_action);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Job 6: a taken gift's code is fetched again for its row; the row shows what is left. */
    @Test
    public void aTakenGiftFetchesItsCodeAgainAndShowsWhatIsLeft() throws Exception {
        logIn(300);
        synchronized (server.state()) {
            server.state().takenCodes.put(301L, "CRSP-0003");
        }
        open();

        assertTrue(waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View code = row(mList, "Castle Rush starter pack").findViewById(R.id.txt_gift_code);
                return code != null && "CRSP-0003".equals(text(code));
            }
        }));
        View row = row(mList, "Castle Rush starter pack");
        // 4 of 7 left is 57 percent, not 56.
        assertEquals("57% left", text(row.findViewById(R.id.tv_remaining)));
        row.findViewById(R.id.btn_gift_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CRSP-0003", clipboard.getText().toString());
        // Fetching again costs nothing and uses no code.
        assertEquals(300, server.state().coins());
        assertEquals(3, server.state().gift(301).get("usedQuantity").getAsInt());
        // A gift not taken has no code in its row.
        assertEquals(0, ((android.view.ViewGroup) row(mList, "Word Garden hint bundle").findViewById(R.id.fl_gift_code)).getChildCount());
    }

    /** Job 5: the button's label, look and enabled state follow the gift's status. */
    @Test
    public void theButtonFollowsTheGiftsStatus() throws Exception {
        open();

        String[][] expected = {
                {"Castle Rush starter pack", "Get", "true", "blue"},
                {"Castle Rush gold chest", "Redeem", "true", "blue"},
                {"Word Garden hint bundle", "Share to get", "true", "blue"},
                {"Sky Racer launch pack", "Reserve", "true", "blue"},
                {"Sky Racer turbo pack", "Expired", "false", "grey"},
                {"Word Garden weekend pack", "Starting soon", "false", "grey"},
                {"Sky Racer skins", "All gone", "false", "grey"},
        };
        for (String[] gift : expected) {
            TextView button = button(gift[0]);
            assertEquals(gift[0], gift[1], text(button));
            assertEquals(gift[0], Boolean.parseBoolean(gift[2]), button.isEnabled());
            int background = org.robolectric.Shadows.shadowOf(button.getBackground()).getCreatedFromResId();
            assertEquals(gift[0], gift[3].equals("blue") ? R.drawable.blue_btn_bg : R.drawable.common_btn_disabled, background);
        }
    }
}
