/*
 * Starts a fragment inside a bare Robolectric BaseActivity and blocks until the event recorder has
 * seen at least one ItemState. It also refreshes the fragment's list by pulling its swipe layout
 * and waiting until the layout stops refreshing. Events must be registered on RxBus before start
 * is called, since start waits on its itemStates list and nothing else fills it. The recorder
 * keeps every ItemState, StatusEvent and FlagEvent posted on the bus, in arrival order.
 */
package com.belrito.market.testing;

import static com.belrito.market.testing.LoginTesting.waitFor;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;
import com.belrito.market.event.FlagEvent;
import com.belrito.market.event.ItemState;
import com.belrito.market.event.StatusEvent;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the Earn tab's tests. */
public final class EarnTesting {

    private EarnTesting() {
    }

    public static ActivityController<BaseActivity> start(Fragment fragment, Events events) throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The shared wait fails the test with "timed out" after about ten seconds if no item state
        // ever arrives.
        waitFor(() -> !events.itemStates.isEmpty());
        return controller;
    }

    public static void refresh(Fragment fragment) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.list_refresh);
        HotGameTesting.pull(refresh);
        // pull has already set refreshing to true, so this wait lasts until the fragment's own
        // reload ends it.
        waitFor(() -> !refresh.isRefreshing());
    }

    public static class Events {

        public final List<ItemState> itemStates = new ArrayList<>();
        public final List<StatusEvent> statuses = new ArrayList<>();
        public final List<FlagEvent> flags = new ArrayList<>();

        /**
         * Returns this so a test can create and register in one expression. ServerRule clears the
         * bus's static field after each test, so a recorder has to be registered again in every
         * test.
         */
        public Events register() {
            RxBus.get().register(this);
            return this;
        }

        @Subscribe
        public void onItemState(ItemState event) {
            itemStates.add(event);
        }

        @Subscribe
        public void onStatus(StatusEvent event) {
            statuses.add(event);
        }

        @Subscribe
        public void onFlag(FlagEvent event) {
            flags.add(event);
        }
    }
}
