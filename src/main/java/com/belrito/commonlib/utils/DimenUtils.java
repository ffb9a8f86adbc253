/*
 * Converts dp to pixels using the display density of the given context.
 */
package com.belrito.commonlib.utils;

import android.content.Context;

/**
 * Converts dimensions with the screen's density.
 */
public final class DimenUtils {

    /** Density-independent pixels to pixels, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds half up for non-negative values. Example: 3 dp at
        // density 1.5 is 4.5, and adding 0.5 gives 5.0, so 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
