// Placeholder: filled by the Featured issue.
// (showUpdateDialog, openUserAgreement, openPrivacyPolicy and openPage: filled by the Main screen issue.)
package com.belrito.market.util;

import android.app.Activity;
import android.content.Context;

import com.belrito.market.bean.App;
import com.belrito.market.bean.CheckUpdate;
import com.belrito.market.bean.HotGameTopic;

/**
 * Where a click leads: an app, its download, a topic, a page of the app, a web page.
 */
public class AppNavigator {

    public static void openApp(Context context, App app) {
    }

    public static void openApp(Context context, String url) {
    }

    public static void openPgcApp(Context context, App app) {
    }

    public static void openDownload(Context context, String url) {
    }

    public static void openTopic(Context context, HotGameTopic topic) {
    }

    public static void openUrl(Context context, String url) {
    }

    public static void openPage(Context context, int tabIndex, int itemId, String from) {
    }

    public static void showUpdateDialog(Activity activity, CheckUpdate update) {
    }

    public static void openUserAgreement(Context context) {
    }

    public static void openPrivacyPolicy(Context context) {
    }
}
