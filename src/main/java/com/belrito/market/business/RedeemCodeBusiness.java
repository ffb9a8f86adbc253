// Placeholder: filled by the Earn issue.
package com.belrito.market.business;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;

/**
 * Redeem and invite codes of the Earn tab.
 */
public class RedeemCodeBusiness {

    private static final RedeemCodeBusiness INSTANCE = new RedeemCodeBusiness();

    public static RedeemCodeBusiness getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
    }

    public void submit(Activity activity, String code, IBinder windowToken, boolean isCloseEnter, View button) {
    }
}
