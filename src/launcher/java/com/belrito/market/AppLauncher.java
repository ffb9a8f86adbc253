/*
 * Runs the app's launcher activity under Robolectric with native graphics on a 360x640 dp xhdpi
 * screen, then prints the visible texts and saves a PNG of the screen. start builds the activity,
 * and settle keeps advancing the main looper until the texts stop changing. windows picks the
 * views to read, texts and collect walk them, and screenshot draws those same windows into one
 * bitmap. The window list that settle returns is used for both printing and drawing, so both show
 * the same screen state.
 */
package com.belrito.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrito.market.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The app's start command (start.sh at the root), not a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * The same ServerRule instance is applied both around the whole class run and around the start
     * method.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        // The package manager resolves the launch intent for this app's own package, so whichever
        // activity the manifest marks as launcher is the one started.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName yields Class<?>, so the cast to an Activity class is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() drives the activity through create, start, post-create and resume and makes it
        // visible, so its views are laid out before settle reads them.
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        List<View> windows = settle(activity);
        System.out.println();
        System.out.println(activity.getString(R.string.app_name) + ": " + main.getSimpleName() + ", the texts on the screen");
        for (View window : windows) {
            for (String text : texts(window)) {
                System.out.println("    " + text);
            }
        }
        // The path is relative to the working directory the command runs in.
        File png = new File("target/main-screen.png");
        screenshot(activity, windows, png);
        System.out.println("Screenshot: " + png.getPath());
        System.out.println();
    }

    private static List<View> settle(Activity activity) throws InterruptedException {
        // Polling stops after 5 unchanged rounds in a row or after 20 seconds, whichever comes
        // first.
        long deadline = System.currentTimeMillis() + 20000;
        String last = null;
        int stable = 0;
        List<View> windows = windows(activity);
        while (stable < 5 && System.currentTimeMillis() < deadline) {
            // The real sleep gives other threads time to deliver results. idleFor then runs the
            // main-thread tasks due within the next 200 ms of looper time, such as posted
            // callbacks and animation frames.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            windows = windows(activity);
            StringBuilder now = new StringBuilder();
            for (View window : windows) {
                now.append(texts(window));
            }
            // The first round compares with null, so it never counts. Example: if the texts change
            // through round 3 and then stay the same, rounds 4 to 8 count 1 to 5 and the loop ends
            // after round 8, about a second after the last change.
            stable = now.toString().equals(last) ? stable + 1 : 0;
            last = now.toString();
        }
        return windows;
    }

    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // Only the most recently shown PopupWindow is looked at, and it is added only while it is
        // still showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            // The root of the popup's content is the top view of the popup's own window, so the
            // whole popup is read and drawn.
            windows.add(popup.getContentView().getRootView());
        }
        return windows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is hidden or has no part on the screen is skipped along with all of its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // TextView subclasses such as buttons and edit fields count too. Blank texts are dropped,
        // and line breaks become spaces so each text prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(Activity activity, List<View> windows, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap has the size of the activity's window, so any part of a popup past its edges
        // is cut off.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Windows are drawn in list order, so a popup lands on top of the activity. save and
        // restore keep each translation from adding to the next one.
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // mkdirs creates the target folder when it does not exist yet.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
