// Placeholder: filled by the Login and sharing issue.
package com.belrito.market.ui.common;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The app's alert dialog, built through its Builder.
 */
public class AlertDialog {

    public void show() {
    }

    /**
     * Collects the dialog's title, message or custom view, buttons and width.
     */
    public static class Builder {

        public Builder(FragmentActivity activity) {
        }

        public Builder setTitle(int titleId) {
            return this;
        }

        public Builder setMessage(int messageId) {
            return this;
        }

        public Builder setMessage(CharSequence message) {
            return this;
        }

        public Builder setView(View view) {
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return this;
        }

        /**
         * A positive button drawn in the given text colour.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener, int textColor) {
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog();
        }
    }
}
