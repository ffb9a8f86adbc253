/*
 * Marks a text range as clickable, forwards its taps to an optional listener and paints the range
 * in one fixed colour.
 */
package com.belrito.market.ui.main;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in the given colour that hands its clicks to a listener.
 */
public class ClickableColorSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    private final int color;

    public ClickableColorSpan(View.OnClickListener listener, int color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // A null listener leaves the span coloured but doing nothing on tap.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link colour and underline; only the colour is replaced, so the
        // underline stays.
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
