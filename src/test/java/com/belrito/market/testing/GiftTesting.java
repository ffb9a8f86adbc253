package com.belrito.market.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.business.UserManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Helpers of the gift tests: waiting on the main looper, a logged-in user, and finding a list's
 * row by its text.
 */
public final class GiftTesting {

    /** Runs the main looper until the condition holds, at most 10 s; true when it held. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Begins behind Facebook's login: a current AccessToken, and the user as UserManager saves a
     * login (the LOGIN_ keys and the in-memory user) with the coins given.
     */
    public static void logIn(int coins) {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "000000000000000", "fb-user",
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000L),
                new Date(), null));
        Prefs.getPrefs().edit()
                .putLong("LOGIN_ID", 7L)
                .putString("LOGIN_TOKERN", "user-token")
                .putString("LOGIN_NICKNAME", "Tester")
                .putInt("LOGIN_COIN", coins)
                .apply();
        UserManager.UserInfo user = UserManager.getInstance().getUserInfo();
        user.id = 7L;
        user.token = "user-token";
        user.nickname = "Tester";
        user.coin = coins;
    }

    /** No user: UserManager's user is cleared and there is no AccessToken. */
    public static void logOut() {
        AccessToken.setCurrentAccessToken(null);
        UserManager.getInstance().getUserInfo().token = null;
    }

    /** The list's row showing the text, or null. */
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
