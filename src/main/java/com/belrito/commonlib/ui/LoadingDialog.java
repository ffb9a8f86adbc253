// Placeholder: filled by the Login and sharing issue.
package com.belrito.commonlib.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that shows that something is loading.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /** Makes the dialog without showing it. */
    public static LoadingDialog create(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static LoadingDialog create(Context context, boolean cancelable) {
        return create(context, null, null, cancelable);
    }

    /** Makes the dialog and shows it. */
    public static LoadingDialog showLoading(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        LoadingDialog dialog = create(context, title, message, cancelable);
        dialog.show();
        return dialog;
    }
}
