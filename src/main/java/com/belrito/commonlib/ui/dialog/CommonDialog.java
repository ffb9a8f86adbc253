// Placeholder: filled by the Login and sharing issue.
package com.belrito.commonlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's dialog with a message or a custom view and a row of buttons.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
    }

    public void setHtmlMessage(String html) {
    }

    public void addButton(CharSequence text, DialogInterface.OnClickListener listener) {
    }

    public void setStyle(int style) {
    }

    /** Builds a CommonDialog. */
    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CommonDialog build() {
            return new CommonDialog(context);
        }
    }
}
