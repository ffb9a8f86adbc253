// Placeholder: filled by the Earn issue.
package com.belrito.market.ui.main;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in the given colour that hands its clicks to a listener.
 */
public class ClickableColorSpan extends ClickableSpan {

    public ClickableColorSpan(View.OnClickListener listener, int color) {
    }

    @Override
    public void onClick(View widget) {
    }
}
