/*
 * Holds a Tracker and an enabled flag in static fields. Each onEvent call becomes a Google
 * Analytics event hit map, which send forwards only when both are in place. setTracker and
 * setEnabled can be called in either order.
 */
package com.belrito.commonlib.utils;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Sends the app's analytics events as Google Analytics event hits to the tracker it is given,
 * once it is enabled.
 */
public final class AnalyticsUtils {

    private static Tracker sTracker;

    private static boolean sEnabled;

    public static void setTracker(Tracker tracker) {
        sTracker = tracker;
    }

    /** Events are dropped until this is called with true. */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /** Sends an event hit whose category and action are both the event name. */
    public static void onEvent(Context context, String event) {
        // Example: onEvent(context, "share") sends category share and action share.
        send(new HitBuilders.EventBuilder().setCategory(event).setAction(event).build());
    }

    /** Sends an event hit with the event name as category, the key as action and the value as label. */
    public static void onEvent(Context context, String event, String key, String value) {
        // Example: onEvent(context, "share", "channel", "mail") sends category share, action
        // channel and label mail.
        send(new HitBuilders.EventBuilder().setCategory(event).setAction(key).setLabel(value).build());
    }

    private static void send(Map<String, String> hit) {
        // A hit built while disabled or without a tracker is dropped, not queued for later.
        if (sEnabled && sTracker != null) {
            sTracker.send(hit);
        }
    }
}
