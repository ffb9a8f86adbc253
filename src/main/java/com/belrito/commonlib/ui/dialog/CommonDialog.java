/*
 * A titleless Dialog built on the common_dialog layout, which holds a message text, a frame for a
 * custom view and a row of buttons. The constructor looks up those three views once. setCustomView
 * and setHtmlMessage switch which of the message and the frame is visible, so the last one called
 * wins. Each addButton call appends a button that reports its index and then closes the dialog.
 * setStyle places the window, and Builder only carries the context to the constructor.
 */
package com.belrito.commonlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrito.market.R;

/**
 * The app's dialog with a message or a custom view and a row of buttons. A button closes the
 * dialog after its listener has run.
 */
public class CommonDialog extends Dialog {

    /** The style that puts the dialog along the bottom of the screen, as wide as it. */
    private static final int STYLE_BOTTOM = 2;

    private final TextView mMessage;
    private final FrameLayout mContent;
    private final LinearLayout mButtons;

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, which is why the window feature is requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        // These lookups need the content view set just above. The casts assume the layout's views
        // have these types.
        mMessage = (TextView) findViewById(R.id.common_dialog_message);
        mContent = (FrameLayout) findViewById(R.id.common_dialog_content);
        mButtons = (LinearLayout) findViewById(R.id.common_dialog_buttons);
    }

    /** Shows the view in place of the message. */
    public void setCustomView(View view) {
        // Any earlier custom view is removed, so the frame holds one view at a time.
        mContent.removeAllViews();
        mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.setVisibility(View.VISIBLE);
        mMessage.setVisibility(View.GONE);
    }

    /** Shows the message, read as HTML (so {@code <br />} breaks a line). */
    public void setHtmlMessage(String html) {
        // Html.fromHtml turns the markup into styled text. Plain newlines in the string collapse
        // like other whitespace and do not break lines.
        mMessage.setText(Html.fromHtml(html));
        mMessage.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
    }

    /**
     * Adds a button at the end of the row; a click calls the listener (when there is one) with
     * the button's index in the row, then dismisses the dialog.
     */
    public void addButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_button, mButtons, false);
        button.setText(text);
        // The index is the number of buttons already in the row, taken before this one is added:
        // the first button gets 0, the second gets 1.
        final int which = mButtons.getChildCount();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so it still sees the dialog open and can
                    // read views in it.
                    listener.onClick(CommonDialog.this, which);
                }
                // Dismissal happens even without a listener, so every button closes the dialog.
                dismiss();
            }
        });
        mButtons.addView(button);
    }

    /**
     * Places the dialog: 2 along the bottom of the screen at its full width,
     * any other value in the middle.
     */
    public void setStyle(int style) {
        Window window = getWindow();
        // Without a window there is nothing to place, so the style is ignored.
        if (window == null) {
            return;
        }
        if (style == STYLE_BOTTOM) {
            // The transparent background removes the window's default frame, so only the layout's
            // own background shows across the full screen width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            // Only the gravity changes here; the window's width and background stay as they are.
            window.setGravity(Gravity.CENTER);
        }
    }

    /** Builds a CommonDialog. */
    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CommonDialog build() {
            // Each build call makes a new dialog.
            return new CommonDialog(context);
        }
    }
}
