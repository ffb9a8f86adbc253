/*
 * Logs a test user in through the app's real Facebook flow. facebookToken installs or clears a
 * Facebook access token. login starts the app's login, opens the LoginTipsActivity it requested,
 * clicks its Facebook button and waits until UserManager holds a different session token.
 * lastStartedForResult and install inspect or change the shadowed application. waitFor is the
 * polling loop most other helpers rely on.
 */
package com.belrito.market.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;

import com.belrito.market.R;
import com.belrito.market.business.UserManager;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Login and waiting for the tests. */
public final class LoginTesting {

    private LoginTesting() {
    }

    public static void facebookToken(String token) {
        // The token string also forms the user id, so "fb-token-ann" gives the id
        // "fb-user-fb-token-ann". A null token clears the current one, which ServerRule does
        // between tests.
        AccessToken.setCurrentAccessToken(token == null ? null
                : new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user-" + token,
                null, null, null, null, null, null));
    }

    public static LoginTipsActivity login(FragmentActivity host, String token) throws Exception {
        facebookToken(token);
        UserManager.getInstance().startLogin(host);
        LoginTipsActivity tips = prompt(host);
        // The token held before the click is kept so the wait ends only on a new session, not on
        // one left over from an earlier login.
        String before = UserManager.getInstance().getUserInfo().token;
        tips.findViewById(R.id.btn_facebook_login).performClick();
        waitFor(() -> {
            String session = UserManager.getInstance().getUserInfo().token;
            return session != null && !session.equals(before);
        });
        return tips;
    }

    public static LoginTipsActivity prompt(Activity host) {
        // If the host started nothing, prompt is null and getComponent throws. If it started
        // something else, the assertion fails.
        Intent prompt = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginTipsActivity.class.getName(), prompt.getComponent().getClassName());
        return Robolectric.buildActivity(LoginTipsActivity.class, prompt).setup().get();
    }

    public static ShadowActivity.IntentForResult lastStartedForResult(Activity activity, Class<?> cls) {
        ShadowActivity.IntentForResult found = null;
        ShadowActivity.IntentForResult next;
        // Drains every queued start-for-result and keeps the last one aimed at cls; intents
        // without a component are skipped. The queue is consumed, so a later call sees none of
        // these entries.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started", found);
        return found;
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Idles before the first check and after success, so work triggered by the awaited change has
     * run by the time the caller continues. The condition is polled every 20 ms and the test fails
     * with "timed out" after ten seconds. An exception from the condition propagates.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        HotGameTesting.idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            HotGameTesting.idle();
        }
        HotGameTesting.idle();
    }
}
