/*
 * Holds the startup work run once the app's data is ready, plus two Google Play helpers.
 * hasGooglePlay asks the package manager for the store package. openGooglePlay sends a store link
 * pinned to that package and falls back to the web page of the same app when no activity takes it.
 */
package com.belrito.market.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belrito.market.business.DislikeManager;
import com.belrito.market.business.DownloadLogManager;

/**
 * The work the app does once its process has started, and the Google Play helpers.
 */
public class AppInitializer {

    /**
     * Package name of the Google Play app, used both by the installed check and as the explicit
     * package on the store intent.
     */
    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Runs after the database and AppConfig are ready: sends the dislikes kept from refused
     * uploads again, and marks and uploads the download logs of apps installed since.
     */
    public static void init() {
        DislikeManager.syncDislikes();
        DownloadLogManager.fixDownloadLogs();
    }

    public static boolean hasGooglePlay(Context context) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's page in the Google Play app; without it, the page on the web.
     */
    public static void openGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Pinning the intent to the store package keeps other market apps from answering the
        // market: link; when the store is missing or disabled, startActivity throws and the catch
        // below falls back.
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The web link has no package set, so any browser can take it; if none can, this
            // second startActivity throws to the caller.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
