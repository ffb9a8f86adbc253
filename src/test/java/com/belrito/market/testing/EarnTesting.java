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

/**
 * Helpers of the Earn tab's tests: the tab in an activity, its pull-to-refresh, and the bus events
 * it posts, caught.
 */
public final class EarnTesting {

    private EarnTesting() {
    }

    /**
     * Starts a BaseActivity holding the Earn tab's fragment as its content, the way MainActivity
     * holds its tabs, and waits until its first load has ended (it then posts the red dot's
     * ItemState, success or not). The caller destroys the activity at the end, which stops the
     * fragment's redraw timer.
     */
    public static ActivityController<BaseActivity> start(Fragment fragment, Events events) throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        waitFor(() -> !events.itemStates.isEmpty());
        return controller;
    }

    /** Pulls the list down and waits until the refresh has ended. */
    public static void refresh(Fragment fragment) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.list_refresh);
        HotGameTesting.pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
    }

    /**
     * Catches, once registered, the bus events of the Earn tab: the red dot's ItemState, the coin
     * total's StatusEvent and the redeem card's FlagEvent.
     */
    public static class Events {

        public final List<ItemState> itemStates = new ArrayList<>();
        public final List<StatusEvent> statuses = new ArrayList<>();
        public final List<FlagEvent> flags = new ArrayList<>();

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
