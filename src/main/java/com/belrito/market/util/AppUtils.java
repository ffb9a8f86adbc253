/*
 * Asks the running application's package manager, reached through BaseApplication's instance,
 * about other packages. A missing package shows up as NameNotFoundException, which both methods
 * turn into a default.
 */
package com.belrito.market.util;

import android.content.pm.PackageManager;

import com.belrito.commonlib.base.BaseApplication;

/**
 * What the device knows about other installed apps.
 */
public class AppUtils {

    public static boolean isInstalled(String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The installed version code of a package, 0 when it is not installed.
     */
    public static int getVersionCode(String packageName) {
        try {
            return BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
