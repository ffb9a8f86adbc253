// (showUpdateDialog, openUserAgreement, openPrivacyPolicy and openPage: filled by the Main screen issue.)
package com.belrito.market.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belrito.commonlib.utils.ActivityUtils;
import com.belrito.market.bean.App;
import com.belrito.market.bean.CheckUpdate;
import com.belrito.market.bean.HotGame;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.data.AppConfig;
import com.belrito.market.ui.hotgame.HotGameDetailActivity;

import java.io.Serializable;

/**
 * Where a click leads: an app, its download, a topic, a page of the app, a web page.
 */
public class AppNavigator {

    /** Starts the app when it is installed, else opens its download link. */
    public static void openApp(Context context, App app) {
        if (app == null) return;
        if (!TextUtils.isEmpty(app.identifier) && AppConfig.INSTALLED_APPS.containsKey(app.identifier)) {
            ActivityUtils.openApp(context, app.identifier);
        } else {
            openDownload(context, app.downloadUrl);
        }
    }

    /**
     * Starts the installed app that a store link names (its "id" parameter), else opens the link.
     */
    public static void openApp(Context context, String url) {
        String packageName = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                packageName = Uri.parse(url).getQueryParameter("id");
            } catch (UnsupportedOperationException e) {
                // An opaque link carries no parameters.
            }
        }
        if (!TextUtils.isEmpty(packageName) && AppConfig.INSTALLED_APPS.containsKey(packageName)) {
            ActivityUtils.openApp(context, packageName);
        } else {
            openUrl(context, url);
        }
    }

    /** A pgc app opens the way any app does. */
    public static void openPgcApp(Context context, App app) {
        openApp(context, app);
    }

    /** Opens the download link (a store or web page) in the app that handles it. */
    public static void openDownload(Context context, String url) {
        openUrl(context, url);
    }

    /** Opens the topic's detail page. */
    public static void openTopic(Context context, HotGameTopic topic) {
        if (topic != null) openDetail(context, topic);
    }

    /** Opens the detail page of a hot-game tag row. */
    public static void openHotGame(Context context, HotGame hotGame) {
        if (hotGame != null) openDetail(context, hotGame);
    }

    /** Opens a web link in the app that handles it; an empty link or one no app handles does nothing. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openPage(Context context, int tabIndex, int itemId, String from) {
    }

    public static void showUpdateDialog(Activity activity, CheckUpdate update) {
    }

    public static void openUserAgreement(Context context) {
    }

    public static void openPrivacyPolicy(Context context) {
    }

    /** HotGameDetailActivity takes a HotGame or a HotGameTopic in its "DETAIL_BEAN" extra. */
    private static void openDetail(Context context, Serializable bean) {
        Intent intent = new Intent(context, HotGameDetailActivity.class);
        intent.putExtra("DETAIL_BEAN", bean);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
