/*
 * Starts MainActivity from a launcher intent and checks how its start tab is chosen and
 * remembered, and how back closes the drawer and then needs a second press to exit. It also checks
 * how often the update dialog is offered, which toast a manual update check shows, and the toolbar
 * guide, coin and search actions and earn dot. Every test begins from MainTesting.newProcess(),
 * and later starts inside one test keep the preferences the earlier starts wrote, which the tab
 * memory and update counter rely on. The helpers below read the tab group, assert the shown
 * content fragment, press back and drive the update dialog and toasts.
 */
package com.belrito.market.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseApplication;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.event.ItemState;
import com.belrito.market.testing.MainTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.discover.DiscoveryFragment;
import com.belrito.market.ui.hotgame.HotGameListFragment;
import com.belrito.market.ui.ranking.RankingFragment;
import com.belrito.market.ui.redeem.RedeemActivity;
import com.belrito.market.ui.search.SearchActivity;
import com.belrito.market.util.AppNavigator;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The main screen started the way the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        MainTesting.newProcess();
    }

    @Test
    public void theStartTabFollowsIntentThenMemoryThenOemSettingAndSwitchesAreRemembered() {
        // With no extra, no tab memory and no OEM page setting, the featured tab and its fragment
        // come first.
        MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        assertEquals(R.id.rb_featured, tabs(activity).getCheckedRadioButtonId());
        assertShown(activity, HotGameListFragment.class);

        activity.findViewById(R.id.rb_ranking).performClick();
        MainTesting.settle();
        assertShown(activity, RankingFragment.class);
        // A tab switch is stored at once under main_view_pager_tab_record, which the next start
        // reads.
        assertEquals(MainActivity.TAB_RANKING, Prefs.getInt("main_view_pager_tab_record", -1));

        // The OEM page setting is written, yet the start below still opens the remembered ranking
        // tab, so memory wins over it.
        BaseApplication.getInstance().getSharedPreferences("pref_configs", 0).edit()
                .putString("oempagename", "FollowList").apply();
        activity = MainTesting.start(MainTesting.launcherIntent()).get();
        assertEquals(R.id.rb_ranking, tabs(activity).getCheckedRadioButtonId());
        assertShown(activity, RankingFragment.class);

        // Once the memory is removed, the OEM setting decides and the discover tab opens.
        Prefs.getPrefs().edit().remove("main_view_pager_tab_record").apply();
        activity = MainTesting.start(MainTesting.launcherIntent()).get();
        assertEquals(R.id.rb_discover, tabs(activity).getCheckedRadioButtonId());
        assertShown(activity, DiscoveryFragment.class);

        // An explicit EXTRA_TAB_INDEX wins over both and opens the featured tab.
        ActivityController<MainActivity> controller = MainTesting.start(
                MainTesting.launcherIntent().putExtra(MainActivity.EXTRA_TAB_INDEX, MainActivity.TAB_FEATURED));
        activity = controller.get();
        assertShown(activity, HotGameListFragment.class);
        AppNavigator.openPage(activity, MainActivity.TAB_RANKING, 0, "test");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        // The page intent is delivered to the running activity as a new intent rather than
        // starting another one, and it must switch the tab in place.
        controller.newIntent(page);
        MainTesting.settle();
        assertEquals(R.id.rb_ranking, tabs(activity).getCheckedRadioButtonId());
        assertShown(activity, RankingFragment.class);
    }

    @Test
    public void backClosesTheDrawerThenAsksThenExits() throws Exception {
        MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The account view opens the left drawer, and frames lets its animation finish before the
        // drawer state is read.
        activity.findViewById(R.id.rl_account).performClick();
        MainTesting.frames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // With the drawer open, back is consumed and only closes it.
        assertTrue(back(activity));
        MainTesting.frames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(activity.isFinishing());

        // The first back with the drawer closed only shows the exit hint toast.
        back(activity);
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2.1 s the earlier press no longer counts, so the next back only shows the hint
        // again and the immediate one after it finishes the activity.
        Thread.sleep(2100);
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUpdateCheckRunsOncePerStartAndOffersAVersionTwiceUnlessForced() throws Exception {
        // The server now reports version 2.1.0, and CHECKUPDATE_2.1.0 counts how many starts
        // offered it.
        server.state().update.addProperty("versionName", "2.1.0");
        // Each iteration is a fresh process. Starts 1 and 2 offer the dialog and raise the counter
        // to 1 and 2, and start 3 finds it at 2 and stays silent, so the expected value is
        // min(start, 2).
        for (int start = 1; start <= 3; start++) {
            MainTesting.newProcess();
            MainTesting.start(MainTesting.launcherIntent());
            if (start <= 2) {
                assertUpdateOffered("2.1.0");
            } else {
                // The wait and idle give the background check time to finish, so the null below
                // means no dialog rather than one not yet shown.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(ShadowDialog.getLatestDialog());
            }
            assertEquals(Math.min(start, 2), Prefs.getInt("CHECKUPDATE_2.1.0", 0));
        }
        // A further start in the same process also shows nothing.
        MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // The manual check from the drawer row ignores the counter.
        activity.findViewById(R.id.rl_update).performClick();
        assertUpdateOffered("2.1.0");

        // With updateAtOnce set, a fresh start offers the version again even though the counter is
        // already 2.
        server.state().update.addProperty("updateAtOnce", 1);
        MainTesting.newProcess();
        MainTesting.start(MainTesting.launcherIntent());
        assertUpdateOffered("2.1.0");
    }

    @Test
    public void theManualUpdateCheckReportsEachFailure() throws Exception {
        final MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        // No version is put into the update response in this test, and the check reports nothing
        // new.
        assertEquals(activity.getString(R.string.no_new_version), manualCheck(activity));
        // A failed request maps to the network error toast, and reset clears that failure before
        // the next case.
        server.state().fail("/update/check");
        assertEquals(activity.getString(R.string.pull_refresh_network_error), manualCheck(activity));
        server.state().reset();
        // A refusal with code 30001 maps to the server error toast instead.
        server.state().refuse("/update/check", 30001);
        assertEquals(activity.getString(R.string.pull_refresh_server_error), manualCheck(activity));
    }

    @Test
    public void theToolbarActionsTheGuideAndTheEarnDot() throws Exception {
        MainActivity activity = MainTesting.start(MainTesting.launcherIntent()).get();
        // The first start shows the guide popup at its second step; btn2 moves it to the first
        // step and btn1 dismisses it.
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        View root = guide.getContentView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.click_guide2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.click_guide1).getVisibility());
        root.findViewById(R.id.click_guide_btn2).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.click_guide2).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.click_guide1).getVisibility());
        root.findViewById(R.id.click_guide_btn1).performClick();
        assertFalse(guide.isShowing());

        // The subscriber is registered before the second start so it sees the activity's own
        // ItemState posts.
        ItemStates states = new ItemStates();
        RxBus.get().register(states);
        activity = MainTesting.start(MainTesting.launcherIntent()).get();
        // The latest popup is still the first one, so a later start does not show the guide again.
        assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        TextView coins = activity.findViewById(R.id.tv_coin);
        coins.performClick();
        assertEquals(RedeemActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Waiting for the activity's first ItemState makes the posts below come after it, so the
        // dot reflects the test's own states.
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !states.states.isEmpty();
            }
        });
        View dot = activity.findViewById(R.id.iv_earn_point);
        assertEquals(View.GONE, dot.getVisibility());
        // A TYPE_ITEM state of true shows the earn dot, and false hides it again.
        RxBus.get().post(new ItemState(ItemState.TYPE_ITEM, true));
        MainTesting.settle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        RxBus.get().post(new ItemState(ItemState.TYPE_ITEM, false));
        MainTesting.settle();
        assertEquals(View.GONE, dot.getVisibility());
    }

    /**
     * Collects every ItemState posted on the bus, delivered on the main thread; the list is only
     * read inside waitFor.
     */
    public static class ItemStates {
        final List<ItemState> states = new ArrayList<>();

        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void onItemState(ItemState state) {
            states.add(state);
        }
    }

    private static RadioGroup tabs(MainActivity activity) {
        return activity.findViewById(R.id.rg_bottom);
    }

    /**
     * Looks only at fragments inside fl_content. Every instance of the given class must be
     * visible, every other fragment hidden, and at least one instance must be present.
     */
    private static void assertShown(MainActivity activity, Class<? extends Fragment> shown) {
        boolean found = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() != R.id.fl_content) {
                continue;
            }
            if (shown.isInstance(f)) {
                found = true;
                assertFalse(shown.getSimpleName() + " hidden", f.isHidden());
            } else {
                assertTrue(f.getClass().getSimpleName() + " shown", f.isHidden());
            }
        }
        assertTrue(shown.getSimpleName() + " not added", found);
    }

    /**
     * Sends a back key-down straight to onKeyDown and returns whether the activity consumed it.
     */
    private static boolean back(MainActivity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Waits until a dialog is showing, checks that its message is update_message formatted with
     * the version, then dismisses it with the negative button. It resets ShadowDialog afterwards,
     * so a later null check on getLatestDialog only sees dialogs shown after this one.
     */
    private static void assertUpdateOffered(final String version) throws Exception {
        MainTesting.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_message, version), message.getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        ShadowDialog.reset();
    }

    /**
     * Toasts are reset first so only a toast from this check can match; the method then waits for
     * one of the three update toasts and returns its text.
     */
    private static String manualCheck(MainActivity activity) throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.rl_update).performClick();
        MainTesting.waitFor(() -> checkToast(activity) != null);
        return checkToast(activity);
    }

    /** The update check's toast; the Earn tab's own refresh toast may come at any time. */
    private static String checkToast(MainActivity activity) {
        // Only these three texts count; any other toast is ignored, and the first match in this
        // order is returned.
        for (int text : new int[]{R.string.no_new_version, R.string.pull_refresh_network_error,
                R.string.pull_refresh_server_error}) {
            if (ShadowToast.showedToast(activity.getString(text))) return activity.getString(text);
        }
        return null;
    }
}
