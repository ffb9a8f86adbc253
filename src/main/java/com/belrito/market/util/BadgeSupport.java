/*
 * Checks badge support by asking the package manager for broadcast receivers of the action
 * BadgeUtils sends; any receiver at all counts as support.
 */
package com.belrito.market.util;

import android.content.Intent;

import com.belrito.commonlib.base.BaseApplication;

/**
 * Whether the launcher can show a count badge on the app's icon: some app on the device (the
 * launcher) receives the badge broadcast that BadgeUtils sends.
 */
public class BadgeSupport {

    public static boolean isEnabled() {
        return !BaseApplication.getInstance().getPackageManager()
                .queryBroadcastReceivers(new Intent(BadgeUtils.ACTION_BADGE_COUNT_UPDATE), 0).isEmpty();
    }
}
