/*
 * Drives SearchActivity against the test server: typing into the search field, submitting with the
 * IME action or Enter, tapping suggestions and history entries, and checking the home list of hot
 * apps. Popups are read from the activity's private fields by reflection. Results are read from
 * the adapter of whichever fragment sits in R.id.content, and history is read from the HistoryDao,
 * newest first. Suggestions, searches and history writes finish asynchronously, so the tests poll
 * with main-looper idles and use settle after a check to show that nothing changes later.
 */
package com.belrito.market.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.History;
import com.belrito.market.data.AppConfig;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.gen.HistoryDao;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen against the server of stubs/server and the apps of its data file. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * One static instance serves as both the class rule and the per-test rule.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * Runs before each test; every test then builds its own activity.
     */
    @Before
    public void noPlayServices() {
        HotGameTesting.withoutPlayServices();
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each round so posted
     * callbacks run. The final assertion checks the condition once more, so a timeout fails the
     * test instead of passing silently.
     */
    private static void waitFor(Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }

    /**
     * Idles the main looper 50 times at 20 ms intervals, about one second, which gives delayed
     * work such as a pending suggestion reply time to appear if it is going to.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Focuses the field in the view tree and also sets it as the shadow activity's current focus,
     * asserting that the focus request was accepted.
     */
    private static EditText field(SearchActivity activity) {
        EditText input = (EditText) activity.findViewById(R.id.edit_text);
        assertTrue(input.requestFocus());
        shadowOf(activity).setCurrentFocus(input);
        return input;
    }

    /**
     * Reads a private PopupWindow field by name; the names the tests pass must match fields of
     * SearchActivity, or getDeclaredField throws.
     */
    private static PopupWindow popup(SearchActivity activity, String name) throws Exception {
        Field field = SearchActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (PopupWindow) field.get(activity);
    }

    /**
     * The popup's content view is the RecyclerView itself, so this cast fails if the popup wraps
     * the list in another view.
     */
    private static RecyclerView list(PopupWindow popup) {
        return (RecyclerView) popup.getContentView();
    }

    private static Fragment content(SearchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Works for both the home and result fragments, which use the same list_recycler id.
     */
    private static RecyclerView recycler(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.list_recycler);
    }

    @SuppressWarnings("unchecked")
    private static List<App> apps(Fragment fragment) {
        return ((BaseListAdapter<App, ?>) recycler(fragment).getAdapter()).getData();
    }

    /**
     * Lays the list out 480 px wide and 100000 px tall, so every row, including a trailing footer,
     * gets a child view and a view holder without scrolling.
     */
    private static void layoutTall(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
    }

    /**
     * Skips children without a tv_name view, such as the history popup's footer row, so only entry
     * names are returned.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Waits until the content fragment is a result fragment whose keyword argument equals the
     * given one and whose list holds exactly count apps. A keyword mismatch keeps it waiting,
     * which checks that the trimmed or chosen word reached the search.
     */
    private static SearchResultFragment results(final SearchActivity activity, final String keyword,
                                                final int count) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return content(activity) instanceof SearchResultFragment
                        && keyword.equals(content(activity).getArguments().getString(SearchResultFragment.KEYWORD_EXTRA))
                        && apps(content(activity)).size() == count;
            }
        });
        return (SearchResultFragment) content(activity);
    }

    /**
     * Reads every stored history row, newest time first; a word searched twice stays as two rows.
     */
    private static List<String> history() {
        List<String> names = new ArrayList<>();
        for (History history : DatabaseHolder.getDatabase().getHistoryDao().queryBuilder()
                .orderDesc(HistoryDao.Properties.Time).list()) {
            names.add(history.name);
        }
        return names;
    }

    /**
     * Waits until the stored history equals these names in exactly this order.
     */
    private static void waitForHistory(final String... names) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return history().equals(Arrays.asList(names));
            }
        });
    }

    @Test
    public void typingShowsTheServersSuggestionsAfterThePauseAndTheClearButtonSwapsWithTheIcon() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final EditText input = field(activity);
        View clear = activity.findViewById(R.id.search_clear);
        View icon = activity.findViewById(R.id.iv_search_icon);
        final PopupWindow suggest = popup(activity, "suggestPopup");
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());

        // The clear button and the search icon swap as soon as text appears, but suggestions wait
        // for the typing pause, so the popup is still closed here.
        input.setText("fort");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        assertFalse(suggest.isShowing());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return suggest.isShowing() && names(list(suggest)).size() == 2;
            }
        });
        assertEquals(Arrays.asList("Fort Builder", "Snow Fort"), names(list(suggest)));

        // The popup closes for this input, and "wor" then opens it again.
        input.setText("sq");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !suggest.isShowing();
            }
        });

        input.setText("wor");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return suggest.isShowing();
            }
        });
        // Clearing empties the field and hides the popup at once; the settle shows that no late
        // suggestion reply reopens it.
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertFalse(suggest.isShowing());
        settle();
        assertFalse(suggest.isShowing());
    }

    @Test
    public void submittingShowsTheResultsPageByPageAndStoresTheWordAndABlankFieldSearchesNothing() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final EditText input = field(activity);

        // A field of only spaces submits nothing: the content stays the home fragment and no
        // history is written.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(content(activity) instanceof SearchHomeFragment);
        assertTrue(history().isEmpty());

        // The keyword is trimmed to "ost" before searching and storing; results() would keep
        // waiting if the argument were untrimmed.
        input.setText(" ost ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final SearchResultFragment fragment = results(activity, "ost", 2);
        waitForHistory("ost");
        RecyclerView list = recycler(fragment);
        layoutTall(list);
        ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return apps(fragment).size() == 3;
            }
        });
        List<App> apps = apps(fragment);
        assertEquals("Frost Chess", apps.get(0).name);
        assertEquals("Frost Legends", apps.get(1).name);
        assertEquals("Dragon Post", apps.get(2).name);

        input.setText("garden");
        // A full Enter key press, down then up, also submits.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("Word Garden", apps(results(activity, "garden", 1)).get(0).name);
        waitForHistory("garden", "ost");
        // After settling, the history still has two rows, so the Enter press stored the word only
        // once.
        settle();
        assertEquals(2, history().size());
    }

    @Test
    public void aTappedSuggestionShowsItsResultsAndIsStoredInTheHistory() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = field(activity);
        final PopupWindow suggest = popup(activity, "suggestPopup");

        // Exactly one suggestion row is expected for this input.
        input.setText("rac");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return suggest.isShowing() && list(suggest).getChildCount() == 1;
            }
        });
        // Tapping a suggestion closes the popup, copies its name into the field, sets the search
        // type to SEARCH_TYPE_SUGGEST and searches for that full name.
        list(suggest).getChildAt(0).performClick();

        assertFalse(suggest.isShowing());
        assertEquals("Sky Racer", input.getText().toString());
        assertEquals(SearchActivity.SEARCH_TYPE_SUGGEST, activity.getSearchType());
        results(activity, "Sky Racer", 1);
        waitForHistory("Sky Racer");
        settle();
        assertFalse(suggest.isShowing());
    }

    @Test
    public void emptyingTheFieldAfterASearchShowsTheHistoryNewestFirstWhoseEntriesSearchAndWhoseFooterClears() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = field(activity);
        View clear = activity.findViewById(R.id.search_clear);
        final PopupWindow history = popup(activity, "historyPopup");

        // With no history stored, clearing the field does not open the history popup.
        input.setText("x");
        clear.performClick();
        settle();
        assertFalse(history.isShowing());

        input.setText("castle");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForHistory("castle");
        input.setText("rune");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForHistory("rune", "castle");

        // An empty field after searches opens the history popup, with rows newest first.
        clear.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return history.isShowing() && names(list(history)).size() == 2;
            }
        });
        assertEquals(Arrays.asList("rune", "castle"), names(list(history)));

        // Child 1 is the older entry, castle. Searching it again stores a new row rather than
        // moving the old one, which gives castle, rune, castle.
        list(history).getChildAt(1).performClick();
        assertFalse(history.isShowing());
        assertEquals("castle", input.getText().toString());
        assertEquals(SearchActivity.SEARCH_TYPE_HISTORY, activity.getSearchType());
        results(activity, "castle", 1);
        waitForHistory("castle", "rune", "castle");

        clear.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return history.isShowing() && names(list(history)).size() == 3;
            }
        });
        // The popup's last child is the footer; tapping its first child closes the popup and
        // deletes every history row.
        RecyclerView rows = list(history);
        ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(0).performClick();
        assertFalse(history.isShowing());
        assertTrue(history().isEmpty());

        // With the history cleared, the popup stays closed again.
        input.setText("y");
        clear.performClick();
        settle();
        assertFalse(history.isShowing());
    }

    @Test
    public void theHomeShowsTheHotRecommendationsWhereStartOpensAnInstalledAppAndInstallDownloads() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The home fragment is the first content and loads the hot list without any input.
        final SearchHomeFragment home = (SearchHomeFragment) content(activity);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return apps(home).size() == 11;
            }
        });
        // Of the 11 items, index 2 is an ad carrying one entry. Removing it leaves ten apps ranked
        // 1 to 10, with star ratings that never increase.
        List<App> rows = new ArrayList<>(apps(home));
        assertEquals(1, rows.remove(2).ads.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(i + 1, rows.get(i).index);
            assertTrue(i == 0 || rows.get(i).star <= rows.get(i - 1).star);
        }
        App first = rows.get(0);
        App installed = null;
        // Picks the first app after the top one whose download URL carries its own identifier as
        // the id query parameter.
        for (App app : rows.subList(1, rows.size())) {
            if (installed == null && app.identifier.equals(Uri.parse(app.downloadUrl).getQueryParameter("id"))) {
                installed = app;
            }
        }
        // Registers a launcher activity with MAIN and LAUNCHER filters for that package so it can
        // be started; AppConfig.init runs only after this registration.
        ComponentName launcher = new ComponentName(installed.identifier, installed.identifier + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        AppConfig.init(RuntimeEnvironment.getApplication());

        RecyclerView list = recycler(home);
        // Rebinding after the package change lets the installed app's row show Start, and the tall
        // layout gives every position a holder.
        list.getAdapter().notifyDataSetChanged();
        layoutTall(list);
        View firstRow = list.findViewHolderForAdapterPosition(0).itemView;
        final View ad = list.findViewHolderForAdapterPosition(2).itemView;
        View installedRow = list.findViewHolderForAdapterPosition(apps(home).indexOf(installed)).itemView;
        assertEquals("1", ((TextView) firstRow.findViewById(R.id.tv_ranking_number)).getText().toString());
        assertEquals(String.valueOf(installed.index),
                ((TextView) installedRow.findViewById(R.id.tv_ranking_number)).getText().toString());
        assertEquals(installed.name, ((TextView) installedRow.findViewById(R.id.tv_title)).getText().toString());
        // The ad row hides its app layout at once, and its ad layout becomes hidden after a while.
        assertEquals(View.GONE, ad.findViewById(R.id.item_layout).getVisibility());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return ad.findViewById(R.id.ad_layout).getVisibility() == View.GONE;
            }
        });

        TextView install = (TextView) firstRow.findViewById(R.id.tv_install);
        TextView start = (TextView) installedRow.findViewById(R.id.tv_install);
        assertEquals(activity.getString(R.string.install), install.getText().toString());
        assertEquals(activity.getString(R.string.start), start.getText().toString());

        // Start opens the registered launcher component, while Install opens the first app's
        // download URL with ACTION_VIEW.
        start.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(launcher, opened.getComponent());
        install.performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(first.downloadUrl, download.getDataString());
    }
}
