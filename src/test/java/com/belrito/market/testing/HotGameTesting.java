/*
 * Drives list fragments under Robolectric. host attaches a fragment to a bare BaseActivity and
 * runs the main looper. list, row, layoutTall and scrollToEnd force the RecyclerView to a fixed
 * size so that rows exist without a real window. pull fires a SwipeRefreshLayout's listener by
 * reflection, and texts and find walk a view tree depth-first. Every waiting helper goes through
 * idle, which runs the tasks due on the main looper; settle and waitUntil also give background
 * threads real time to post their results.
 */
package com.belrito.market.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers of the list tests. */
public final class HotGameTesting {

    private HotGameTesting() {
    }

    public static <F extends Fragment> F host(F fragment) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /**
     * Binding to this action now fails, so code that asks for that service sees it as unavailable.
     */
    public static void withoutPlayServices() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        LoginTesting.waitFor(condition);
    }

    /**
     * Twenty-five rounds of a 20 ms sleep followed by an idle give background work about half a
     * second. Each result it posts to the main looper is run in the round after it arrives.
     */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    public static RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.list_recycler);
    }

    public static View row(Fragment fragment, int position) {
        RecyclerView list = list(fragment);
        // A 100000-pixel-high layout attaches every row at once, so any adapter position has a
        // view holder. A position past the adapter's end gives null and the .itemView access
        // throws.
        layoutTall(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void layoutTall(RecyclerView list) {
        // EXACTLY specs fix the size regardless of the parent, because a fragment view in a test
        // activity may never be measured otherwise.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
    }

    /**
     * A 400-pixel window plus a scroll far past any content clamps to the last row. The list's
     * scroll listeners therefore see the end, and idle runs what they post.
     */
    public static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        list.scrollBy(0, 1000000);
        idle();
    }

    public static void pull(SwipeRefreshLayout refreshLayout) throws Exception {
        // The listener is private in SwipeRefreshLayout, so it is read by reflection. Setting
        // refreshing first mirrors a real pull, and callers such as EarnTesting.refresh wait for
        // it to turn back off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static <V extends View> V find(View view, Class<V> type) {
        // The view itself counts when it has the type. Otherwise children are searched
        // depth-first, the first match is returned, and null means none was found.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view drops its whole subtree. Empty texts are skipped, and texts
        // are collected in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
