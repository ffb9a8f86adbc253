/*
 * Static holder of app-wide settings. init fills every field, and other code reads them
 * afterwards. Before init, the booleans are false, the strings are null and INSTALLED_APPS is
 * empty. Nothing here guards against reading too early.
 */
package com.belrito.market.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.belrito.market.R;
import com.belrito.market.bean.InstalledPkgInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings read once at start: the installed packages, the app's version name, and the analytics
 * and AppsFlyer settings of res/values/config.xml.
 */
public class AppConfig {

    /**
     * The installed packages, keyed by package name (an app's identifier).
     */
    public static final Map<String, InstalledPkgInfo> INSTALLED_APPS = new ConcurrentHashMap<>();

    /**
     * Null until init succeeds. It stays unchanged, and so null on the first call, if the package
     * lookup fails.
     */
    public static String VERSION_NAME;

    public static boolean analyticsEnabled;
    public static boolean appsFlyerEnabled;
    public static String primaryTrackingId;
    public static String secondaryTrackingId;

    /**
     * Reads the settings from the resources and the version name and installed packages from the
     * PackageManager. INSTALLED_APPS is refilled, so a second call drops removed packages.
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        // A resource id missing from the build makes these calls throw
        // Resources.NotFoundException, which stops init before the version and package steps.
        analyticsEnabled = res.getBoolean(R.bool.analytics_enabled);
        appsFlyerEnabled = res.getBoolean(R.bool.appsflyer_enabled);
        primaryTrackingId = res.getString(R.string.primary_tracking_id);
        secondaryTrackingId = res.getString(R.string.secondary_tracking_id);

        PackageManager pm = context.getPackageManager();
        try {
            VERSION_NAME = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // clear and refill are not one step. Threads reading the ConcurrentHashMap meanwhile can
        // see it empty or partly filled until the loop ends.
        INSTALLED_APPS.clear();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Flag 0 asks for basic package info only. Package names are unique, so no entry
            // overwrites another.
            INSTALLED_APPS.put(info.packageName, new InstalledPkgInfo(info));
        }
    }
}
