/*
 * Mirrors install and uninstall broadcasts into the shared AppConfig.INSTALLED_APPS map, then
 * posts a ValueTag on RxBus so screens showing that package can refresh. register must be called
 * for any of this to happen.
 */
package com.belrito.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.belrito.market.bean.InstalledPkgInfo;
import com.belrito.market.data.AppConfig;
import com.belrito.market.event.ValueTag;
import com.hwangjr.rxbus.RxBus;

/**
 * Keeps AppConfig.INSTALLED_APPS up to date while the app runs: a package added or removed
 * changes its entry, and a ValueTag whose tag is the package name tells the lists to redraw.
 */
public class PackageReceiver extends BroadcastReceiver {

    /**
     * Registers a receiver on the context: these broadcasts reach only receivers registered at run
     * time from target SDK 26 on.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // These broadcasts carry a package: URI, and a filter without a data scheme would not
        // match intents that have data.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For a URI such as package:com.example.game this gives com.example.game.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            AppConfig.INSTALLED_APPS.remove(packageName);
        } else {
            try {
                AppConfig.INSTALLED_APPS.put(packageName,
                        new InstalledPkgInfo(context.getPackageManager().getPackageInfo(packageName, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                // The package is gone again by the time of the lookup, so the map is left as it
                // was and no event is posted.
                return;
            }
        }
        RxBus.get().post(new ValueTag(packageName, 0));
    }
}
