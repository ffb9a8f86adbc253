/*
 * Applies one typeface to both title states of a collapsing toolbar, since the layout draws its
 * title itself and keeps a separate typeface for each state.
 */
package com.belrito.market.util;

import android.graphics.Typeface;
import android.support.design.widget.CollapsingToolbarLayout;

/**
 * Sets typefaces on views that Calligraphy does not reach.
 */
public class FontHelper {

    /**
     * Uses the typeface for the collapsing toolbar's title, expanded and collapsed.
     */
    public static void setFont(CollapsingToolbarLayout layout, Typeface typeface) {
        layout.setExpandedTitleTypeface(typeface);
        layout.setCollapsedTitleTypeface(typeface);
    }
}
