/*
 * Keeps a main-thread Handler and one background executor in static fields, both created when the
 * class loads.
 */
package com.belrito.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs code on the main thread, through its Handler, or on a background thread.
 */
public final class ThreadUtils {

    /**
     * Bound to the main looper, so posts run on the main thread whatever thread makes them.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** One background thread: tasks run one at a time, in the order given. */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    /** Posts the runnable to the main thread; it runs after what is already queued there. */
    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // The delay counts on the uptime clock, which does not advance while the device is in deep
        // sleep.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        // There is only one thread, so a long task delays every task queued after it.
        BACKGROUND.execute(runnable);
    }
}
