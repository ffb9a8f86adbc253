package com.belrito.market.ui.common;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The list fragment's header row above the items: it stacks the adapter's own header view and the
 * fragment's contentView, top to bottom.
 */
public class HeaderLayout extends LinearLayout {

    public HeaderLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Sets the space around the header's views, in pixels. */
    public void setSpacing(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
