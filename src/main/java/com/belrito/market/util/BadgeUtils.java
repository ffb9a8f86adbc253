/*
 * Sends the badge broadcast first and then records the count, so getBadgeCount returns what was
 * last sent even if no launcher received it; clearBadge is the same call with a count of 0.
 */
package com.belrito.market.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belrito.commonlib.utils.Prefs;

/**
 * The count badge on the app's launcher icon, set with the launchers' badge broadcast (the count,
 * this package and its launcher activity). The last count set is kept in Prefs, so a later start
 * knows whether a badge is still shown.
 */
public class BadgeUtils {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private static final String KEY_BADGE_COUNT = "launcher_badge_count";

    public static void setBadgeCount(Context context, int count) {
        // With no launch intent, or one without a component, the class name extra is sent as an
        // empty string rather than left out.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launcher == null ? null : launcher.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component == null ? "" : component.getClassName());
        context.sendBroadcast(intent);
        // The count is saved after the broadcast whether or not any receiver exists; BadgeSupport
        // is the way to check for one.
        Prefs.put(KEY_BADGE_COUNT, count);
    }

    public static void clearBadge(Context context) {
        setBadgeCount(context, 0);
    }

    public static int getBadgeCount() {
        return Prefs.getInt(KEY_BADGE_COUNT, 0);
    }
}
