// Placeholder: filled by the Featured issue.
package com.belrito.market.ui.common;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The list fragment's header area above the rows.
 */
public class HeaderLayout extends LinearLayout {

    public HeaderLayout(Context context) {
        super(context);
    }

    public void setSpacing(int left, int top, int right, int bottom) {
    }
}
