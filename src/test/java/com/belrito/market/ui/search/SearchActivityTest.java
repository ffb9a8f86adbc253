package com.belrito.market.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.belrito.market.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search screen's jobs against the server of stubs/server, whose data file has the apps
 * Castle Rush (4.5 stars), Word Garden (4.1) and Sky Racer (3.8), packages com.example.*.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /** A condition the test waits for. */
    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    private static void waitFor(Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }

    /** Lets the pause and any answer pass, then runs what they posted. */
    private static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static PopupWindow popup(SearchActivity activity, String name) throws Exception {
        Field field = SearchActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (PopupWindow) field.get(activity);
    }

    private static RecyclerView list(PopupWindow popup) {
        return (RecyclerView) popup.getContentView();
    }

    private static Fragment content(SearchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The list of a list fragment's view. */
    private static RecyclerView recycler(Fragment fragment) {
        List<View> views = new ArrayList<>();
        views.add(fragment.getView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof RecyclerView) {
                return (RecyclerView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no list in " + fragment);
    }

    @SuppressWarnings("unchecked")
    private static List<App> apps(Fragment fragment) {
        return ((BaseListAdapter<App, ?>) recycler(fragment).getAdapter()).getData();
    }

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

    /** The result fragment on screen, once it shows count apps for the keyword. */
    private static SearchResultFragment results(final SearchActivity activity, String keyword,
                                                final int count) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return content(activity) instanceof SearchResultFragment
                        && apps(content(activity)).size() == count;
            }
        });
        SearchResultFragment fragment = (SearchResultFragment) content(activity);
        assertEquals(keyword, fragment.getArguments().getString(SearchResultFragment.KEYWORD_EXTRA));
        return fragment;
    }

    private static List<String> history() {
        List<String> names = new ArrayList<>();
        for (History history : DatabaseHolder.getDatabase().getHistoryDao().queryBuilder()
                .orderDesc(HistoryDao.Properties.Time).list()) {
            names.add(history.name);
        }
        return names;
    }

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
        final EditText input = (EditText) activity.findViewById(R.id.edit_text);
        View clear = activity.findViewById(R.id.search_clear);
        View icon = activity.findViewById(R.id.iv_search_icon);
        final PopupWindow suggest = popup(activity, "suggestPopup");
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());

        input.setText("s");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        assertFalse(suggest.isShowing());
        // Names starting with the word come first.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return suggest.isShowing() && names(list(suggest)).size() == 2;
            }
        });
        assertEquals(Arrays.asList("Sky Racer", "Castle Rush"), names(list(suggest)));

        // A word nothing matches hides the suggestions.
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
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertFalse(suggest.isShowing());
        // An answer to a request sent before the field was emptied shows nothing.
        settle();
        assertFalse(suggest.isShowing());
    }

    @Test
    public void submittingShowsTheResultsPageByPageAndStoresTheWordAndABlankFieldSearchesNothing() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final EditText input = (EditText) activity.findViewById(R.id.edit_text);

        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(content(activity) instanceof SearchHomeFragment);
        assertTrue(history().isEmpty());

        // The keyboard's search: the trimmed word, two apps a page.
        input.setText(" com.example ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final SearchResultFragment fragment = results(activity, "com.example", 2);
        waitForHistory("com.example");
        RecyclerView list = recycler(fragment);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return apps(fragment).size() == 3;
            }
        });
        List<App> apps = apps(fragment);
        assertEquals("Castle Rush", apps.get(0).name);
        assertEquals("Sky Racer", apps.get(2).name);

        // Enter searches once for its press and release.
        input.setText("garden");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("Word Garden", apps(results(activity, "garden", 1)).get(0).name);
        waitForHistory("garden", "com.example");
        settle();
        assertEquals(2, history().size());
    }

    @Test
    public void aTappedSuggestionShowsItsResultsAndIsStoredInTheHistory() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.edit_text);
        final PopupWindow suggest = popup(activity, "suggestPopup");

        input.setText("rac");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return suggest.isShowing() && list(suggest).getChildCount() == 1;
            }
        });
        list(suggest).getChildAt(0).performClick();

        assertFalse(suggest.isShowing());
        assertEquals("Sky Racer", input.getText().toString());
        assertEquals(SearchActivity.SEARCH_TYPE_SUGGEST, activity.getSearchType());
        results(activity, "Sky Racer", 1);
        waitForHistory("Sky Racer");
        // The suggestions of the word just searched do not cover its results.
        settle();
        assertFalse(suggest.isShowing());
    }

    @Test
    public void emptyingTheFieldAfterASearchShowsTheHistoryNewestFirstWhoseEntriesSearchAndWhoseFooterClears() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.edit_text);
        View clear = activity.findViewById(R.id.search_clear);
        final PopupWindow history = popup(activity, "historyPopup");

        // Before any search, emptying the field shows no history.
        input.setText("x");
        clear.performClick();
        settle();
        assertFalse(history.isShowing());

        input.setText("castle");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForHistory("castle");
        input.setText("sky");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForHistory("sky", "castle");

        clear.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return history.isShowing() && names(list(history)).size() == 2;
            }
        });
        assertEquals(Arrays.asList("sky", "castle"), names(list(history)));

        list(history).getChildAt(1).performClick();
        assertFalse(history.isShowing());
        assertEquals("castle", input.getText().toString());
        assertEquals(SearchActivity.SEARCH_TYPE_HISTORY, activity.getSearchType());
        results(activity, "castle", 1);
        waitForHistory("castle", "sky", "castle");

        clear.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return history.isShowing() && names(list(history)).size() == 3;
            }
        });
        RecyclerView rows = list(history);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertFalse(history.isShowing());
        assertTrue(history().isEmpty());

        // An empty history stays hidden.
        input.setText("y");
        clear.performClick();
        settle();
        assertFalse(history.isShowing());
    }

    @Test
    public void theHomeShowsTheHotRecommendationsWhereStartOpensAnInstalledAppAndInstallDownloads() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.wordgarden";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        AppConfig.init(RuntimeEnvironment.getApplication());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final SearchHomeFragment home = (SearchHomeFragment) content(activity);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return apps(home).size() == 4;
            }
        });
        // Best rated first, ranked, with the ad slot of the data file at position 2.
        List<App> rows = apps(home);
        assertEquals("Castle Rush", rows.get(0).name);
        assertEquals("Word Garden", rows.get(1).name);
        assertNotNull(rows.get(2).ads);
        assertEquals("Sky Racer", rows.get(3).name);
        assertEquals(3, rows.get(3).index);

        RecyclerView list = recycler(home);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View castle = list.findViewHolderForAdapterPosition(0).itemView;
        View garden = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", ((TextView) castle.findViewById(R.id.tv_ranking_number)).getText().toString());
        TextView install = (TextView) castle.findViewById(R.id.tv_install);
        TextView start = (TextView) garden.findViewById(R.id.tv_install);
        assertEquals(activity.getString(R.string.install), install.getText().toString());
        assertEquals(activity.getString(R.string.start), start.getText().toString());

        start.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        install.performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertNotNull(download);
        assertEquals("market://details?id=com.example.castlerush", download.getDataString());
    }
}
