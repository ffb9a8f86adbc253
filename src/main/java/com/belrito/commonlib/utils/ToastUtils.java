/*
 * Static calls that each build a new toast and show it at once. Nothing is kept between calls, so
 * two quick calls show two toasts.
 */
package com.belrito.commonlib.utils;

import android.widget.Toast;

import com.belrito.commonlib.base.BaseApplication;

/**
 * Shows toasts with the application context, so they outlive the screen that shows them.
 */
public final class ToastUtils {

    /**
     * resId must name a string resource, which Toast.makeText reads from the application's
     * resources.
     */
    public static void show(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(CharSequence text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as show(int) but with the long duration; text has no long variant.
     */
    public static void showLong(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }
}
