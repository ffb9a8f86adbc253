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

/**
 * Login and waiting for the tests. The Facebook login screen cannot run here, so a test starts behind it:
 * the token it would leave is set as the SDK's current AccessToken, the path UserManager.login
 * takes; the rest (the prompt, the market's login call, Prefs, events) runs as in the app.
 */
public final class LoginTesting {

    private LoginTesting() {
    }

    /** Sets the SDK's current token to that of a Facebook user, or none with null. */
    public static void facebookToken(String token) {
        AccessToken.setCurrentAccessToken(token == null ? null
                : new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user-" + token,
                null, null, null, null, null, null));
    }

    /**
     * Logs in as the Facebook user of the token (see stubs/server/data.json) the way the app
     * does: startLogin from the host opens the prompt, whose Facebook button logs in. Returns the
     * prompt once UserManager has the user.
     */
    public static LoginTipsActivity login(FragmentActivity host, String token) throws Exception {
        facebookToken(token);
        UserManager.getInstance().startLogin(host);
        LoginTipsActivity tips = prompt(host);
        String before = UserManager.getInstance().getUserInfo().token;
        tips.findViewById(R.id.btn_facebook_login).performClick();
        waitFor(() -> {
            String session = UserManager.getInstance().getUserInfo().token;
            return session != null && !session.equals(before);
        });
        return tips;
    }

    /** The login prompt the host started (UserManager.startLogin), started in its turn. */
    public static LoginTipsActivity prompt(Activity host) {
        Intent prompt = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginTipsActivity.class.getName(), prompt.getComponent().getClassName());
        return Robolectric.buildActivity(LoginTipsActivity.class, prompt).setup().get();
    }

    /** The last activity of the class started for a result (of those not yet taken), or a failure. */
    public static ShadowActivity.IntentForResult lastStartedForResult(Activity activity, Class<?> cls) {
        ShadowActivity.IntentForResult found = null;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started", found);
        return found;
    }

    /** Installs an app, its package alone (AppUtils.isInstalled finds it). */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The tests' one wait: runs the main looper (calls run on io and post to it) until the
     * condition holds, failing after 10 s.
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
