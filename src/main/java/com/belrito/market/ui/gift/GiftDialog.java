/*
 * Shows one reusable dialog whose content views are switched between states. show builds the
 * window, looks up every view into the fields and shows it empty. Each state method then calls
 * reset, which hides all parts but the tip and restores the message colour, and turns on only the
 * parts it needs through setText and setButton. The state methods use mDialog and the view fields,
 * so they work only after show has run. mDismissed is shared by dismiss, the dismiss listener and
 * isDismissed; showAlert stands apart and uses none of the fields.
 */
package com.belrito.market.ui.gift;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.util.NumberUtils;

/**
 * The app's reward and gift dialog, shown over a window token. Its show methods fill one state:
 * loading, a reward, a message, a taken code, an error or a mission's reward; showAlert is the
 * plain-dialog fallback when the window cannot be shown. The buttons call the caller's
 * listeners and leave dismissing to them, except the close button of an error.
 */
public class GiftDialog {

    /**
     * Replaced on every show; the view fields below belong to the latest dialog.
     */
    private Dialog mDialog;
    /**
     * Cleared by show and set by dismiss and by the dialog's dismiss listener, so it turns true
     * whichever way the dialog closes.
     */
    private boolean mDismissed;

    private TextView mTitle;
    private View mProgress;
    private TextView mReward;
    private TextView mTotal;
    private TextView mMessage;
    private View mCodeLayout;
    private TextView mCode;
    private View mCopy;
    private TextView mTip;
    private Button mButton;
    private Button mShare;

    /**
     * Creates the dialog's window over the given token and shows it, empty. With a token the
     * window is a dialog attached to the window the token belongs to; without one it belongs to
     * the context, which must then be an activity. The window manager's refusal (a bad token)
     * is thrown to the caller, whose fallback is showAlert.
     */
    public void show(Context context, IBinder token) {
        // Cleared first so a GiftDialog shown again does not report the earlier dialog's
        // dismissal.
        mDismissed = false;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.gift_dialog);
        Window window = mDialog.getWindow();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (token != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.token = token;
            // The attached-dialog type together with the token makes the window a child of the
            // token's window rather than of the context's activity.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(params);
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDismissed = true;
            }
        });
        // Views are looked up once per show; the state methods use them directly, so every id must
        // exist in gift_dialog.
        mTitle = (TextView) mDialog.findViewById(R.id.gift_dialog_title);
        mProgress = mDialog.findViewById(R.id.gift_dialog_progress);
        mReward = (TextView) mDialog.findViewById(R.id.gift_dialog_reward);
        mTotal = (TextView) mDialog.findViewById(R.id.gift_dialog_total);
        mMessage = (TextView) mDialog.findViewById(R.id.gift_dialog_message);
        mCodeLayout = mDialog.findViewById(R.id.gift_dialog_code_layout);
        mCode = (TextView) mDialog.findViewById(R.id.gift_dialog_code);
        mCopy = mDialog.findViewById(R.id.gift_dialog_copy);
        mTip = (TextView) mDialog.findViewById(R.id.gift_dialog_tip);
        mButton = (Button) mDialog.findViewById(R.id.gift_dialog_button);
        mShare = (Button) mDialog.findViewById(R.id.gift_dialog_share);
        // Shown before any state is set, so callers fill it right after this returns.
        mDialog.show();
    }

    /** Closes the dialog; safe before show and after it failed. */
    public void dismiss() {
        // Set even when the dialog never appeared, so isDismissed reports true after a failed
        // show.
        mDismissed = true;
        // The null check covers dismiss before show; isShowing skips a window that is already
        // gone.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** True once the dialog was dismissed by the caller or closed by the user. */
    public boolean isDismissed() {
        return mDismissed;
    }

    /**
     * A reward: the title, the button, and the reward amount as text.
     */
    public void showReward(String title, String buttonText, String reward, View.OnClickListener listener) {
        // A null total makes setText hide mTotal.
        showReward(title, buttonText, reward, null, listener);
    }

    /**
     * A reward with an extra line for the total (the sign-in streak reward); an empty total
     * shows no line.
     */
    public void showReward(String title, String buttonText, String reward, String totalReward, View.OnClickListener listener) {
        reset(title);
        setText(mReward, reward);
        setText(mTotal, totalReward);
        setButton(mButton, buttonText, listener);
    }

    /**
     * A plain message: the title, the button and the message text.
     */
    public void showMessage(String title, String buttonText, String message, View.OnClickListener listener) {
        reset(title);
        setText(mMessage, message);
        setButton(mButton, buttonText, listener);
    }

    /** A spinner with the message under the title. */
    public void showLoading(String message, String title) {
        reset(title);
        // reset has just hidden the spinner, so loading turns it back on after.
        mProgress.setVisibility(View.VISIBLE);
        setText(mMessage, message);
    }

    /** A line under the content that stays through the states that follow; empty hides it. */
    public void setTip(String tip) {
        // reset never touches mTip, which is why a tip set once stays across state changes.
        setText(mTip, tip);
    }

    /**
     * A taken gift code, with the confirm button and an optional share button. The code's copy
     * button puts it on the clipboard and reports the copy for the gift at detailUrl (isExchange
     * tells an exchanged gift from a free one). packageName is the gift's app, which the
     * caller's confirm text and listener already act on.
     */
    public void showSuccess(String title, final String code, final boolean isExchange, final String detailUrl, String confirmText,
                            String packageName, View.OnClickListener confirmListener, View.OnClickListener shareListener) {
        reset(title);
        // The code row is shown directly rather than through setText, so even an empty code shows
        // the row and its copy button.
        mCodeLayout.setVisibility(View.VISIBLE);
        mCode.setText(code);
        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(code);
                ToastUtils.show(R.string.gift_copy_toast);
                AnalyticsUtils.onEvent(context, "gift_dialog_click_copy", "gift_type", isExchange ? "exchange_gift" : "free_gift");
                GiftActions.reportGiftClick(detailUrl, 2, 0);
            }
        });
        setButton(mButton, confirmText, confirmListener);
        // Without a share listener mShare stays hidden by reset.
        if (shareListener != null) {
            // The label is read from the dialog's context, so this needs show to have run.
            setButton(mShare, mDialog.getContext().getString(R.string.share_label), shareListener);
        }
    }

    /** An error message in the error colour, with a button that closes the dialog. */
    public void showError(String message) {
        // The default action only dismisses; callers of showErrorWithAction choose their own.
        showErrorWithAction(message, mDialog.getContext().getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** An error message in the error colour, with the caller's action button. */
    public void showErrorWithAction(String message, String actionText, View.OnClickListener listener) {
        // Keeps the title of the previous state, since reset rewrites the title from its argument.
        reset(mTitle.getText().toString());
        setText(mMessage, message);
        // Set after reset; the next reset restores the normal colour.
        mMessage.setTextColor(ContextCompat.getColor(mDialog.getContext(), R.color.gift_dialog_error));
        setButton(mButton, actionText, listener);
    }

    /** The error of a failure the server gave no reason for. */
    public void showFailure() {
        showError(mDialog.getContext().getString(R.string.gift_dialog_failure));
    }

    /**
     * A finished mission's reward, with a "more" button and a share button.
     */
    public void setContent(String title, String appName, String missionName, String moreText, String credits,
                           String shareText, View.OnClickListener moreListener, View.OnClickListener shareListener) {
        reset(title);
        // Joined with a newline, so the text is never empty and mMessage always shows.
        setText(mMessage, appName + "\n" + missionName);
        setText(mReward, credits);
        setButton(mButton, moreText, moreListener);
        setButton(mShare, shareText, shareListener);
    }

    /**
     * The fallback: a plain alert dialog with the reward, title, message and one button. A coin
     * count above 0 heads the message as the reward; the button closes the dialog after the
     * listener runs.
     */
    public void showAlert(Context context, long coin, String title, String message, String buttonText,
                          DialogInterface.OnClickListener listener) {
        String text = message;
        // Example: a positive coin with message "Done" gives the reward line, a newline, then
        // "Done"; with an empty message only the reward line shows; coin 0 or below leaves the
        // message as it is.
        if (coin > 0) {
            String reward = context.getString(R.string.gift_dialog_alert_reward, NumberUtils.format(coin));
            text = TextUtils.isEmpty(message) ? reward : reward + "\n" + message;
        }
        // Built fresh from the given context and not tied to mDialog, so it works without show.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /** Hides every part of the content but the tip, and shows the title. */
    private void reset(String title) {
        setText(mTitle, title);
        mProgress.setVisibility(View.GONE);
        mReward.setVisibility(View.GONE);
        mTotal.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
        // Restores the normal colour that showErrorWithAction may have changed.
        mMessage.setTextColor(ContextCompat.getColor(mDialog.getContext(), R.color.dialog_text));
        mCodeLayout.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
        mShare.setVisibility(View.GONE);
    }

    /**
     * Empty or null text hides the view, so optional parts need no separate check.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Always made visible, even with empty text; a null listener clears any earlier one.
     */
    private static void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
