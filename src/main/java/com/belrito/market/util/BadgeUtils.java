// Placeholder: filled by the Main screen issue.
package com.belrito.market.util;

import android.content.Context;

/**
 * The count badge on the app's launcher icon.
 */
public class BadgeUtils {

    public static void setBadgeCount(Context context, int count) {
    }

    public static void clearBadge(Context context) {
    }

    public static int getBadgeCount() {
        return 0;
    }
}
