package com.belrito.market.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrito.market.event.FlagEvent;
import com.belrito.market.event.ItemState;
import com.belrito.market.event.StatusEvent;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helpers of the Earn tab's tests: waiting on the main looper for calls on io, and the bus events
 * the tab posts, caught.
 */
public final class EarnTesting {

    private EarnTesting() {
    }

    /** Runs the main looper until the condition holds, for at most 10 s; fails when it does not. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** Runs the main looper for half a second, for a call whose answer should change nothing. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Catches the bus events of the Earn tab while registered: the red dot's ItemState, the coin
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

        public void unregister() {
            RxBus.get().unregister(this);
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
