// Placeholder: filled by the Login and sharing issue.
package com.belrito.market.ui.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.View;

/**
 * The app's reward and gift dialog, shown over a window token. Its show methods fill one state:
 * loading, a reward, a message, a taken code, an error or a mission's reward; showAlert is the
 * plain-dialog fallback when the window cannot be shown.
 */
public class GiftDialog {

    /**
     * Creates the dialog's window over the given token and shows it, empty.
     */
    public void show(Context context, IBinder token) {
    }

    public void dismiss() {
    }

    public boolean isDismissed() {
        return false;
    }

    /**
     * A reward: the title, the button, and the reward amount as text.
     */
    public void showReward(String title, String buttonText, String reward, View.OnClickListener listener) {
    }

    /**
     * A reward with an extra line for the total (the sign-in streak reward).
     */
    public void showReward(String title, String buttonText, String reward, String totalReward, View.OnClickListener listener) {
    }

    /**
     * A plain message: the title, the button and the message text.
     */
    public void showMessage(String title, String buttonText, String message, View.OnClickListener listener) {
    }

    public void showLoading(String message, String title) {
    }

    public void setTip(String tip) {
    }

    /**
     * A taken gift code, with the confirm button and an optional share button.
     */
    public void showSuccess(String title, String code, boolean isExchange, String detailUrl, String confirmText,
                            String packageName, View.OnClickListener confirmListener, View.OnClickListener shareListener) {
    }

    public void showError(String message) {
    }

    public void showErrorWithAction(String message, String actionText, View.OnClickListener listener) {
    }

    public void showFailure() {
    }

    /**
     * A finished mission's reward, with a "more" button and a share button.
     */
    public void setContent(String title, String appName, String missionName, String moreText, String credits,
                           String shareText, View.OnClickListener moreListener, View.OnClickListener shareListener) {
    }

    /**
     * The fallback: a plain alert dialog with the reward, title, message and one button.
     */
    public void showAlert(Context context, long coin, String title, String message, String buttonText,
                          DialogInterface.OnClickListener listener) {
    }
}
