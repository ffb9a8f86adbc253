/*
 * Builds a plain Dialog on the loading_dialog layout, with an optional title and an optional
 * message. create only builds the dialog, while showLoading builds and shows it. The caller
 * dismisses the returned dialog.
 */
package com.belrito.commonlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.belrito.market.R;

/**
 * A dialog that shows that something is loading: a spinner and a message, with the title only
 * when one is given.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Makes the dialog without showing it. A null title leaves the dialog without a title bar; a
     * null message keeps the layout's "Loading" text.
     */
    public static LoadingDialog create(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        // The no-title feature has to be requested before setContentView, which is why the title
        // is decided first. An empty title counts as no title.
        if (TextUtils.isEmpty(title)) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            dialog.setTitle(title);
        }
        dialog.setContentView(R.layout.loading_dialog);
        // An empty message, like a null one, leaves the layout's text as it is.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) dialog.findViewById(R.id.loading_message)).setText(message);
        }
        dialog.setCancelable(cancelable);
        // Touches outside never close the dialog; with cancelable true, only the back key does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static LoadingDialog create(Context context, boolean cancelable) {
        // Same as the full create with no title and no message.
        return create(context, null, null, cancelable);
    }

    /** Makes the dialog and shows it. */
    public static LoadingDialog showLoading(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        LoadingDialog dialog = create(context, title, message, cancelable);
        dialog.show();
        return dialog;
    }
}
