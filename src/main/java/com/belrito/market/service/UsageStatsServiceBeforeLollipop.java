/*
 * Returns START_STICKY from every start and allows no binding; it has no other code.
 */
package com.belrito.market.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service MarketApplication starts below Lollipop, where no UsageStatsManager exists, to
 * stand for usage statistics. It collects nothing: it only stays started (sticky), so the app's
 * process keeps a service running on those devices.
 */
public class UsageStatsServiceBeforeLollipop extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is never read, so the null intent of a sticky restart is harmless.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
