/*
 * A service whose only job is to stay started; start is its entry point, used from BootReceiver.
 */
package com.belrito.market.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started, sticky service that does no work of its own: while it runs, the system counts the
 * app's process as a service process and restarts the service after killing it.
 */
public class KeepPriorityService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, KeepPriorityService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is never read, so the null intent of a sticky restart needs no handling.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
