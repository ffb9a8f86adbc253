/*
 * Helpers for the main screen's tests. newProcess clears two static fields by reflection so the
 * next MainActivity starts as if in a fresh process, and must run before start. start builds
 * MainActivity from an intent, for which launcherIntent gives a launcher-style one, and then moves
 * the main looper's clock forward. frames draws the decor view repeatedly while the clock
 * advances. waitFor polls like LoginTesting's but does not idle before its first check.
 */
package com.belrito.market.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belrito.market.business.UserManager;
import com.belrito.market.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers of the main screen's tests. */
public final class MainTesting {

    private MainTesting() {
    }

    public static void newProcess() throws Exception {
        Field checked = MainActivity.class.getDeclaredField("sUpdateChecked");
        checked.setAccessible(true);
        // Sets MainActivity's sUpdateChecked back to false and drops the UserManager instance.
        checked.set(null, false);
        Field user = UserManager.class.getDeclaredField("instance");
        user.setAccessible(true);
        user.set(null, null);
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication().getPackageName(), MainActivity.class.getName());
    }

    public static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    public static void settle() {
        // idleFor also advances the looper's clock, so tasks posted with delays of up to 500 ms
        // run, whereas a plain idle runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, because Bitmap.createBitmap throws on a zero width
        // or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty-two frames 16 ms apart draw about 512 ms of animation, running each frame's
        // posted work before drawing.
        for (int frame = 0; frame < 32; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
