/*
 * Starts KeepPriorityService from the boot broadcast, so the service runs without the user opening
 * the app.
 */
package com.belrito.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrito.market.service.KeepPriorityService;

/**
 * Starts KeepPriorityService when the device has booted. MarketApplication disables this
 * receiver from Lollipop on.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action that reaches the receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            KeepPriorityService.start(context);
        }
    }
}
