/*
 * Routes the app's clicks to a target. Installed apps are started through ActivityUtils, and
 * everything else becomes a VIEW intent through openUrl. Detail pages receive a bean in an extra,
 * and main screen tabs are reopened with their tab and item extras. Whether an app is installed is
 * read from AppConfig.INSTALLED_APPS, keyed by package name, so these routes depend on that map
 * being filled. Every start adds NEW_TASK when the context is not an Activity.
 */
package com.belrito.market.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belrito.commonlib.utils.ActivityUtils;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.CheckUpdate;
import com.belrito.market.bean.HotGame;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.data.AppConfig;
import com.belrito.market.ui.hotgame.HotGameDetailActivity;
import com.belrito.market.ui.main.MainActivity;

import java.io.Serializable;

/**
 * Where a click leads: an app, its download, a topic, a page of the app, a web page.
 */
public class AppNavigator {

    /** Starts the app when it is installed, else opens its download link. */
    public static void openApp(Context context, App app) {
        if (app == null) return;
        // The app needs a non-empty identifier; one absent from INSTALLED_APPS, or with no
        // identifier, goes to its downloadUrl, which openUrl ignores when empty.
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
                // For a store link ending in ?id=com.example.game, packageName becomes
                // com.example.game; a link with no id parameter leaves it null.
                packageName = Uri.parse(url).getQueryParameter("id");
            } catch (UnsupportedOperationException e) {
                // An opaque link carries no parameters.
            }
        }
        // With no package found, or one that is not installed, the whole link is opened, so an
        // empty link ends up doing nothing.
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
        // A null topic does nothing, the same as a null hot game below.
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
        // Only a non-Activity context needs NEW_TASK; from an Activity the page opens in the
        // current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A link no app can handle is only logged, so the click does nothing visible.
            e.printStackTrace();
        }
    }

    /**
     * Opens a tab of the main screen (MainActivity's TAB_ constants); on the Earn tab an itemId
     * above 0 names the offer to show, and from where the call comes. The running main screen
     * gets the intent through onNewIntent.
     */
    public static void openPage(Context context, int tabIndex, int itemId, String from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_TAB_INDEX, tabIndex);
        intent.putExtra(MainActivity.EXTRA_TAB_ITEM_ID, itemId);
        intent.putExtra(MainActivity.EXTRA_TAB_FROM, from);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing main screen and reuses it
        // rather than creating a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Offers the update the check found: Update opens this app's store page, Later closes the
     * dialog.
     */
    public static void showUpdateDialog(final Activity activity, CheckUpdate update) {
        // A finishing activity can no longer show a dialog, so the offer is dropped; update must
        // be non-null because its versionName fills the message.
        if (activity.isFinishing()) return;
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(activity.getString(R.string.update_message, update.versionName))
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page link is built from the store_page_url string with this
                        // app's own package name, then opened like any download link.
                        openDownload(activity, activity.getString(R.string.store_page_url, activity.getPackageName()));
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    public static void openUserAgreement(Context context) {
        openUrl(context, context.getString(R.string.user_agreement_url));
    }

    public static void openPrivacyPolicy(Context context) {
        openUrl(context, context.getString(R.string.privacy_policy_url));
    }

    /** HotGameDetailActivity takes a HotGame or a HotGameTopic in its "DETAIL_BEAN" extra. */
    private static void openDetail(Context context, Serializable bean) {
        Intent intent = new Intent(context, HotGameDetailActivity.class);
        // HotGame and HotGameTopic share this one key, so the detail page tells them apart by the
        // bean's type.
        intent.putExtra("DETAIL_BEAN", bean);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
