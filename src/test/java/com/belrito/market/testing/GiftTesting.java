/*
 * Prepares the gift tests. logIn writes a coin balance and a map of gift codes into server user
 * 5001's JSON, then logs in through a fresh LoginSupportedActivity with the token "fb-token-ann".
 * setOnServer overwrites one numeric field of a stored gift. row and contains search a list's
 * attached children for one whose subtree holds a TextView with exactly the given text.
 */
package com.belrito.market.testing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrito.market.ui.login.LoginSupportedActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

/** Helpers of the gift tests. */
public final class GiftTesting {

    private GiftTesting() {
    }

    public static void logIn(ServerRule server, int coins, Object... giftCodes) throws Exception {
        // Server state is changed only while holding the state object's monitor, here and in
        // setOnServer.
        synchronized (server.state()) {
            JsonObject ann = server.state().users.get(5001L);
            ann.addProperty("coins", coins);
            JsonObject codes = new JsonObject();
            // giftCodes is read as key and value pairs. For example, (1, "A1", 2, "B2") gives
            // {"1":"A1","2":"B2"}. An odd count throws ArrayIndexOutOfBoundsException, and a value
            // that is not a String throws ClassCastException.
            for (int i = 0; i < giftCodes.length; i += 2) {
                codes.addProperty(String.valueOf(giftCodes[i]), (String) giftCodes[i + 1]);
            }
            ann.add("giftCodes", codes);
        }
        LoginTesting.login(Robolectric.buildActivity(LoginSupportedActivity.class).setup().get(), "fb-token-ann");
    }

    public static void setOnServer(ServerRule server, long giftId, String field, int value) {
        synchronized (server.state()) {
            server.state().gifts.get(giftId).addProperty(field, value);
        }
    }

    /**
     * Only the children the RecyclerView currently has attached are searched, so a row that is not
     * laid out gives null. The first matching row wins.
     */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
