package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share's UMShareAPI: one instance per process, made on the first get.
 * A share is reported when it is handed to the target app, so no activity result is waited for.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /**
     * The context is not used, unlike Umeng's UMShareAPI, which keeps it to set its platforms up.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Nothing to deliver: the stand-in's shares do not come back through activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
