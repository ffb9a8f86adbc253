/*
 * Wraps an AppCompat AlertDialog so that a positive-button colour and a window width are kept and
 * applied in show, after the dialog exists. The Builder forwards the title, message, view and
 * buttons to the AppCompat builder and holds the colour and width until create. show must be
 * called on this wrapper, because only it applies those two values.
 */
package com.belrito.market.ui.common;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The app's alert dialog, built through its Builder: an AppCompat alert dialog over the
 * activity, with an optional colour for the positive button and an optional width.
 */
public class AlertDialog {

    private final android.support.v7.app.AlertDialog mDialog;
    /**
     * 0 means the theme's colour is kept, so a colour value of exactly 0 cannot be chosen.
     */
    private final int mPositiveTextColor;
    /**
     * In pixels; 0 or less keeps the theme's width.
     */
    private final int mWidth;

    private AlertDialog(android.support.v7.app.AlertDialog dialog, int positiveTextColor, int width) {
        mDialog = dialog;
        mPositiveTextColor = positiveTextColor;
        mWidth = width;
    }

    /**
     * Shows the dialog, then colours its positive button and sets its width (the buttons and the
     * window exist only once it shows).
     */
    public void show() {
        mDialog.show();
        if (mPositiveTextColor != 0) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mPositiveTextColor);
        }
        Window window = mDialog.getWindow();
        if (mWidth > 0 && window != null) {
            // The height stays WRAP_CONTENT so the window still fits its content; for example,
            // width 600 gives a 600-pixel-wide window of natural height.
            window.setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Collects the dialog's title, message or custom view, buttons and width.
     */
    public static class Builder {

        private final android.support.v7.app.AlertDialog.Builder mBuilder;
        private int mPositiveTextColor;
        private int mWidth;

        /**
         * The activity is the dialog's context, so its theme styles the dialog.
         */
        public Builder(FragmentActivity activity) {
            mBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        }

        public Builder setTitle(int titleId) {
            mBuilder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            mBuilder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            mBuilder.setView(view);
            return this;
        }

        /** A positive button; the dialog closes after the listener (which may be null) runs. */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(textId, listener);
            return this;
        }

        /**
         * A positive button drawn in the given text colour.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener, int textColor) {
            // The colour is kept on this Builder and applied later by show; the AppCompat builder
            // never sees it.
            mPositiveTextColor = textColor;
            return setPositiveButton(textId, listener);
        }

        /** A negative button; the dialog closes after the listener (which may be null) runs. */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(textId, listener);
            return this;
        }

        /** The dialog's width in pixels; without one it keeps the theme's width. */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public AlertDialog create() {
            // The AppCompat dialog is built here, so a colour or width set on this Builder after
            // create does not reach the returned dialog.
            return new AlertDialog(mBuilder.create(), mPositiveTextColor, mWidth);
        }
    }
}
