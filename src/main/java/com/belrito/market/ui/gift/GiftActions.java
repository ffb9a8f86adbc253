/*
 * Handles the gift actions in the market UI: reserving (bespeaking) gifts, taking gift codes
 * directly or after a share, taking gift cards, and setting the action button from a gift's
 * status. onGiftActionClick is the entry point. For status 2 it sends a bespeak request. For a
 * gift not yet taken it goes to takeGiftCode or shareThenTake, and for a taken gift it opens the
 * activation URL, the installed app or its download page. The take and share paths need a login
 * and rerun themselves with the same arguments once login succeeds. A successful take changes the
 * shared Gift (code, usedQuantity) and the user's coin balance, then notifies the GiftCallback;
 * refreshGiftStatus then fetches the server copy and posts a GiftEvent on RxBus.
 */
package com.belrito.market.ui.gift;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.CryptoUtils;
import com.belrito.commonlib.utils.EncodeUtils;
import com.belrito.commonlib.utils.MailUtils;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.event.GiftEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.bean.App;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.Gift;
import com.belrito.market.bean.GiftCode;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.bean.ShareContent;
import com.belrito.market.business.ShareBussiness;
import com.belrito.market.business.UserManager;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.data.AppConfig;
import com.belrito.market.data.AppConstants;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.main.MainActivity;
import com.belrito.market.util.AppUtils;
import com.belrito.market.util.TextFormatter;
import com.belrito.market.util.AppNavigator;

import java.math.BigDecimal;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Has only static members and keeps no state of its own. Every call receives the Context, Gift,
 * App and optional GiftCallback it works on, and changes those objects in place.
 */
public final class GiftActions {

    /**
     * Click sources. onGiftActionClick uses them to pick the analytics event, bindGiftButton uses
     * them to pick the label for a taken gift, and createCodeView uses them to choose between the
     * code panel and the usage panel.
     */
    public static final int LIST_CLICK_SOURCE = 1;
    public static final int DETAIL_CLICK_SOURCE = 2;
    /**
     * Passed as the actionType to reportGiftClick when a take is clicked, before the request has
     * any result.
     */
    public static final int ACTION_TYPE_TAKE = 1;
    public static final int ACTION_TYPE_BESPEAK = 2;
    /**
     * Server result codes compared against RequestResult.code, where 0 means success.
     * CODE_START_ACTION is checked only in the bespeak branch. The other five are mapped to
     * specific messages on the take paths, and any other non-zero code gets a generic failure.
     */
    public static final int CODE_ADVICED = 30001;
    public static final int CODE_QUANTITY_LACK = 30003;
    public static final int CODE_CREDITS_OUT = 30004;
    public static final int CODE_BAD_VERSION = 30005;
    public static final int CODE_ACCOUNT_FROZEN = 30015;
    public static final int CODE_START_ACTION = 30024;

    private static final int MAX_RETRY_TYPE = 3;
    private static final int TAKE_CODE_REQUEST_TYPE = 4;
    private static final int SHARE_REQUEST_TYPE = 3;
    private static final int BESPEAK_REQUEST_TYPE = 2;
    private static final int CARD_REQUEST_TYPE = 1;
    /**
     * A gift whose receiveAction equals this value is taken directly. Any other value first
     * requires a share, in both onGiftActionClick and the button label chosen by bindGiftButton.
     */
    private static final int DEFAULT_RECEIVE_ACTION = 1;

    /**
     * Null context, gift or app shows a server-error toast and does nothing more. view may be
     * null; the dialogs then get a null window token. clickType only selects analytics events
     * here, so any value other than the two sources still runs the action without logging a click
     * event.
     */
    public static void onGiftActionClick(final Context context, final Gift gift, final App app, final int clickType, View view, final GiftCallback callback) {
        if (context == null || gift == null || app == null) {
            ToastUtils.showLong(R.string.pull_refresh_server_error);
            return;
        }
        // The token is read now because the dialogs are shown later, inside asynchronous callbacks
        // that no longer have the view.
        final IBinder token = view == null ? null : view.getApplicationWindowToken();
        // Status 2 is the state that bindGiftButton shows as a reservation button, so a click here
        // sends a bespeak request instead of a take.
        if (gift.status == 2) {
            NetUtils.getApi().bespeakGift(gift.id)
                    .subscribeOn(Schedulers.io())
                    .compose(new RequestTransformer<>())
                    .subscribe(new Action1<RequestResult<Void>>() {

                        @Override
                        public void call(RequestResult<Void> result) {
                            // On success the GiftDialog shows a message whose single button only
                            // dismisses it. The gift is then refreshed, and the book action is
                            // reported with a success status.
                            if (result.code == 0) {
                                final GiftDialog dialog = new GiftDialog();
                                try {
                                    dialog.show(context, token);
                                    dialog.showMessage(context.getString(R.string.gift_bespeak_success),
                                            context.getString(R.string.common_ok),
                                            context.getString(R.string.gift_bespeak_success_tips),
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                } catch (Exception e) {
                                    // If showing the GiftDialog with the token throws, the dialog
                                    // is dismissed and the same success title and tips are shown
                                    // through showAlert, whose OK listener does nothing.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    dialog.showAlert(context, 0L, context.getString(R.string.gift_bespeak_success),
                                            context.getString(R.string.gift_bespeak_success_tips),
                                            context.getString(R.string.common_ok),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                }
                                // Refreshing lets the callback and any GiftEvent subscribers get
                                // the server's view of the reservation.
                                refreshGiftStatus(app, gift, callback);
                                reportGiftClick(gift.detailUrl, FunctionLog.POSITION_TYPE_GIFT_BOOK, FunctionLog.STATUS_SUCCESS);
                                AnalyticsUtils.onEvent(context, "gift_book_success");
                            } else {
                                // For CODE_START_ACTION the local gift is switched to status 3,
                                // which bindGiftButton treats as takeable. The refresh then brings
                                // in the server copy.
                                if (result.code == CODE_START_ACTION) {
                                    ToastUtils.show(context.getString(R.string.gift_bespeak_fail_for_start_action));
                                    gift.status = 3;
                                    refreshGiftStatus(app, gift, callback);
                                } else {
                                    ToastUtils.show(context.getString(R.string.gift_bespeak_fail_exception));
                                }
                                reportGiftClick(gift.detailUrl, FunctionLog.POSITION_TYPE_GIFT_BOOK, FunctionLog.STATUS_FAILED);
                                AnalyticsUtils.onEvent(context, "gift_book_fail");
                            }
                        }

                    });
        } else {
            // Not taken yet: receiveAction picks between a direct take and share-then-take. The
            // analytics event depends on the click source, and each event carries gift_type
            // (exchange or free).
            if (!gift.isGet) {
                if (gift.receiveAction == DEFAULT_RECEIVE_ACTION) {
                    takeGiftCode(context, gift, app, callback, token, false);
                } else {
                    // Passing true means the share is followed by a take, and the stock check is
                    // done in shareThenTake rather than in takeGiftCode.
                    shareThenTake(context, gift, app, callback, token, true);
                }
                if (clickType == LIST_CLICK_SOURCE) {
                    AnalyticsUtils.onEvent(context, "gift_list_item_click_take_code", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                } else if (clickType == DETAIL_CLICK_SOURCE) {
                    AnalyticsUtils.onEvent(context, "gift_detail_click_take_code", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                }
                // Reported at click time with status 0, whatever the later take request returns.
                reportGiftClick(gift.detailUrl, ACTION_TYPE_TAKE, 0);
            } else {
                // Already taken: an activation URL wins, then opening the installed app, then its
                // download page. takeGiftCode's confirm button and bindGiftButton's detail label
                // use the same order, so a change here should be made in all three places.
                if (!TextUtils.isEmpty(gift.activeUrl)) {
                    AppNavigator.openUrl(context, gift.activeUrl);
                    AnalyticsUtils.onEvent(context, "gift_detail_click_activition", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                } else if (AppConfig.INSTALLED_APPS.containsKey(app.identifier)) {
                    AppNavigator.openApp(context, app.downloadUrl);
                    AnalyticsUtils.onEvent(context, "gift_detail_click_open", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                } else {
                    AppNavigator.openDownload(context, app.downloadUrl);
                    AnalyticsUtils.onEvent(context, "gift_detail_click_download", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                }
            }
        }
    }

    /**
     * Takes a gift card. When the user is not logged in, context is cast to BaseActivity to start
     * login, so callers on that path must pass a BaseActivity or the cast throws
     * ClassCastException. The request sends 0L where takeGiftCode sends the installed app's
     * version code.
     */
    public static void takeGiftCard(final Context context, final Gift gift, final GiftCallback callback, final IBinder token) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin((BaseActivity) context, new UserManager.LoginResultCallback() {

                @Override
                public void onSuccess() {
                    // Rerunning with the same arguments after login continues the card request
                    // without the user clicking again.
                    takeGiftCard(context, gift, callback, token);
                }

                @Override
                public void onFailed(int errorCode) {
                    // A failed login only logs an event; no dialog has been shown yet, so nothing
                    // needs closing.
                    AnalyticsUtils.onEvent(context, "take_gift_card_fail_login");
                }
            });
        } else {
            // The dialog opens in a loading state before the request starts, and the response then
            // changes that same dialog to success or error.
            final GiftDialog dialog = new GiftDialog();
            try {
                dialog.show(context, token);
                dialog.showLoading(context.getString(R.string.gift_card_load_tip), context.getString(R.string.gift_action_get));
                NetUtils.getApi().takeGiftCode(gift.id, 0L)
                        .subscribeOn(Schedulers.io())
                        .compose(new RequestTransformer<>())
                        .subscribe(new Action1<RequestResult<GiftCode>>() {

                            @Override
                            public void call(RequestResult<GiftCode> result) {
                                // Success needs both code 0 and a non-null payload; a code 0
                                // response without a body takes the failure branch and reaches
                                // showFailure.
                                if (result.code == 0 && result.result != null) {
                                    gift.code = result.result.code;
                                    // usedQuantity is raised locally so bindGiftButton and
                                    // getRemainingPercent show the take at once. For example,
                                    // quantity 10 with 9 used becomes 10 used, and the button then
                                    // shows the sold-out state.
                                    gift.usedQuantity += 1;
                                    // Only paid gifts change the balance. For example, coin 500
                                    // and credits 120 leave 380, which is posted in a StatusEvent
                                    // for balance listeners.
                                    if (gift.credits > 0) {
                                        UserManager.getInstance().getUserInfo().coin -= gift.credits;
                                        RxBus.get().post(new StatusEvent(UserManager.getInstance().getUserInfo().coin));
                                    }
                                    if (callback != null) {
                                        callback.onGiftTaken(gift);
                                    }
                                    // The dialog is updated only if the user has not closed it.
                                    // gift.code keeps its stored form, and only the displayed
                                    // string is base-decoded and decrypted.
                                    if (dialog != null && !dialog.isDismissed()) {
                                        // the server sends the code encrypted
                                        String code = new String(CryptoUtils.decrypt(EncodeUtils.decode(gift.code), "KEY_HERE".getBytes()));
                                        String confirmText = context.getString(R.string.gift_dilog_ok);
                                        dialog.setTip(context.getString(R.string.gift_cards_get_success_tip));
                                        // The null package identifier and the null share listener
                                        // leave the card dialog with only a confirm button that
                                        // closes it.
                                        dialog.showSuccess(context.getString(R.string.gift_take_success), code, gift.isExchange, gift.detailUrl,
                                                confirmText, null, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }

                                                }, null);
                                    }
                                    AnalyticsUtils.onEvent(context, "take_gift_card_success");
                                } else {
                                    // If the user closed the loading dialog, a single generic
                                    // toast replaces the specific error message.
                                    if (dialog != null && !dialog.isDismissed()) {
                                        if (result.code == CODE_ADVICED) {
                                            dialog.showError(context.getString(R.string.gift_cards_dilog_adviced));
                                            AnalyticsUtils.onEvent(context, "take_gift_card_fail_expired");
                                        } else if (result.code == CODE_QUANTITY_LACK) {
                                            dialog.showError(context.getString(R.string.gift_cards_dilog_quantity_lack));
                                            AnalyticsUtils.onEvent(context, "take_gift_card_fail_lack");
                                        } else if (result.code == CODE_CREDITS_OUT) {
                                            // Running out of credits offers a button that closes
                                            // the dialog and opens the main page's earn tab.
                                            dialog.showErrorWithAction(context.getString(R.string.gift_cards_dilog_credits_out), context.getString(R.string.get_more_credits), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                    AppNavigator.openPage(context, MainActivity.TAB_EARN, 0, "page_id_gift");
                                                }
                                            });
                                            AnalyticsUtils.onEvent(context, "take_gift_card_fail_none_credits");
                                        } else if (result.code == CODE_BAD_VERSION) {
                                            dialog.showError(context.getString(R.string.gift_cards_dilog_error_version));
                                            AnalyticsUtils.onEvent(context, "take_gift_card_fail_bad_version");
                                        } else if (result.code == CODE_ACCOUNT_FROZEN) {
                                            // A frozen account offers a button that opens a mail
                                            // to the app's feedback address.
                                            dialog.showErrorWithAction(context.getString(R.string.gift_dialog_account_frozen_tips), context.getString(R.string.contact_us), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                    MailUtils.sendMail(context, AppConstants.FEEDBACK_EMAIL, null, null);
                                                }
                                            });
                                            AnalyticsUtils.onEvent(context, "take_gift_card_fail_account_frozen");
                                        } else {
                                            dialog.showFailure();
                                            AnalyticsUtils.onEvent(context, "take_gift_card_fail_other");
                                        }
                                    } else {
                                        ToastUtils.show(R.string.gift_cards_dialog_take_fail);
                                    }
                                }
                            }

                        });
            } catch (Exception e) {
                // If showing the dialog or starting the request throws, the dialog is only closed.
                // This path has no retry, unlike takeGiftCode.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Needs a login and reruns itself with the same arguments after login succeeds. With
     * takeAfterShare true it checks stock, shares, and then takes the code. With false, as called
     * from the success dialog's share button, it only shares.
     */
    private static void shareThenTake(final Context context, final Gift gift, final App app, final GiftCallback callback, final IBinder token, final boolean takeAfterShare) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin((BaseActivity) context, new UserManager.LoginResultCallback() {

                @Override
                public void onSuccess() {
                    shareThenTake(context, gift, app, callback, token, takeAfterShare);
                }

                @Override
                public void onFailed(int errorCode) {
                }
            });
        } else {
            // Remaining stock is quantity minus usedQuantity. For example, 10 and 10 give 0, so a
            // toast is shown and the gift refreshed without sharing. The check is skipped when the
            // share is not followed by a take.
            if (takeAfterShare && gift.quantity - gift.usedQuantity <= 0) {
                ToastUtils.show(context.getString(R.string.gift_action_quantity_lack));
                refreshGiftStatus(app, gift, callback);
            } else {
                // The share content is built from the gift name. Its image is the app's first
                // picture, otherwise its background image, otherwise none.
                ShareContent shareContent = new ShareContent();
                shareContent.type = ShareBussiness.SHARE_TYPE_GIFT;
                shareContent.title = context.getString(R.string.share_gift_text, gift.name);
                if (app != null && app.picList != null && app.picList.size() > 0) {
                    shareContent.imageUrl = app.picList.get(0).url;
                } else if (app != null && app.backgroundImg != null) {
                    shareContent.imageUrl = app.backgroundImg.image;
                }
                shareContent.clickUrl = "http://www.market.example/";
                // A successful share can trigger the take. Success and failure are both reported
                // under the share position type, while a cancel is neither reported nor taken
                // further.
                ShareBussiness.getInstance().shareFacebook(context, shareContent, new ShareBussiness.ShareCallback() {

                    @Override
                    public void onSuccess() {
                        if (takeAfterShare) {
                            // takeAfterShare is passed as true, so takeGiftCode skips its own
                            // stock check (already done above) and its success dialog offers no
                            // second share.
                            takeGiftCode(context, gift, app, callback, token, takeAfterShare);
                        }
                        reportGiftClick(gift.detailUrl, FunctionLog.POSITION_TYPE_GIFT_SHARE, FunctionLog.STATUS_SUCCESS);
                        AnalyticsUtils.onEvent(context, "gift_share_success");
                    }

                    @Override
                    public void onFailed() {
                        reportGiftClick(gift.detailUrl, FunctionLog.POSITION_TYPE_GIFT_SHARE, FunctionLog.STATUS_FAILED);
                        AnalyticsUtils.onEvent(context, "gift_share_fail");
                    }

                    @Override
                    public void onCancel() {
                    }

                });
            }
        }
    }

    /**
     * Takes a gift code and sends the installed version of the app, read through
     * AppUtils.getVersionCode(app.identifier). It needs a login, reruns itself after login, and
     * when not logged in casts context to BaseActivity just as takeGiftCard does.
     */
    public static void takeGiftCode(final Context context, final Gift gift, final App app, final GiftCallback callback, final IBinder token, final boolean takeAfterShare) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin((BaseActivity) context, new UserManager.LoginResultCallback() {

                @Override
                public void onSuccess() {
                    takeGiftCode(context, gift, app, callback, token, takeAfterShare);
                }

                @Override
                public void onFailed(int errorCode) {
                    // A failed login is logged with the gift type; no dialog is open yet.
                    AnalyticsUtils.onEvent(context, "gift_take_code_fail_login", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                }
            });
        } else {
            // Only direct takes check stock here, because the share path already checked it before
            // sharing.
            if (!takeAfterShare && gift.quantity - gift.usedQuantity <= 0) {
                ToastUtils.show(context.getString(R.string.gift_action_quantity_lack));
                refreshGiftStatus(app, gift, callback);
            } else {
                // A loading dialog is shown first, and the request's result then changes the same
                // dialog.
                final GiftDialog dialog = new GiftDialog();
                try {
                    dialog.show(context, token);
                    dialog.showLoading(context.getString(R.string.gift_dialog_load_tip), context.getString(R.string.gift_action_get));
                    NetUtils.getApi().takeGiftCode(gift.id, AppUtils.getVersionCode(app.identifier))
                            .subscribeOn(Schedulers.io())
                            .compose(new RequestTransformer<>())
                            .subscribe(new Action1<RequestResult<GiftCode>>() {

                                @Override
                                public void call(RequestResult<GiftCode> result) {
                                    // Success updates the shared gift and balance just as
                                    // takeGiftCard does, with credits deducted only when credits
                                    // are above 0. The callback gets the changed Gift before the
                                    // refresh sends the server copy.
                                    if (result.code == 0 && result.result != null) {
                                        gift.code = result.result.code;
                                        gift.usedQuantity += 1;
                                        if (callback != null) {
                                            callback.onGiftTaken(gift);
                                        }
                                        if (gift.credits > 0) {
                                            UserManager.getInstance().getUserInfo().coin -= gift.credits;
                                            RxBus.get().post(new StatusEvent(UserManager.getInstance().getUserInfo().coin));
                                        }
                                        // The confirm label follows the same order as the
                                        // taken-gift click: activation, then open, then install.
                                        if (dialog != null && !dialog.isDismissed()) {
                                            String code = new String(CryptoUtils.decrypt(EncodeUtils.decode(gift.code), "KEY_HERE".getBytes()));
                                            String confirmText;
                                            if (!TextUtils.isEmpty(gift.activeUrl)) {
                                                confirmText = context.getString(R.string.gift_activation);
                                            } else if (AppConfig.INSTALLED_APPS.containsKey(app.identifier)) {
                                                confirmText = context.getString(R.string.gift_dilog_open);
                                            } else {
                                                confirmText = context.getString(R.string.gift_install);
                                            }
                                            // The success dialog gets the app identifier and a
                                            // confirm listener that closes it and takes the next
                                            // step.
                                            dialog.showSuccess(context.getString(R.string.gift_take_success), code, gift.isExchange, gift.detailUrl,
                                                    confirmText, app.identifier, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                            if (!TextUtils.isEmpty(gift.activeUrl)) {
                                                                AppNavigator.openUrl(context, gift.activeUrl);
                                                                AnalyticsUtils.onEvent(context, "gift_take_code_success_dialog_activition", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                                            } else if (AppConfig.INSTALLED_APPS.containsKey(app.identifier)) {
                                                                AppNavigator.openApp(context, app.downloadUrl);
                                                                AnalyticsUtils.onEvent(context, "gift_take_code_success_dialog_open", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                                            } else {
                                                                AppNavigator.openDownload(context, app.downloadUrl);
                                                                AnalyticsUtils.onEvent(context, "gift_take_code_success_dialog_download", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                                            }
                                                        }

                                                    }, takeAfterShare ? null : new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            shareThenTake(context, gift, app, callback, token, takeAfterShare);
                                                        }

                                                    });
                                            AnalyticsUtils.onEvent(context, "gift_take_code_success_dialog", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                            // Sends actionType 3 with status 0 only when the
                                            // success dialog was still open to show the code.
                                            reportGiftClick(gift.detailUrl, 3, 0);
                                        } else {
                                            // If the dialog was closed during loading, the user
                                            // gets a toast and the code itself is not shown.
                                            ToastUtils.show(R.string.gift_get_success);
                                        }
                                        AnalyticsUtils.onEvent(context, "gift_take_code_success", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                    } else {
                                        // Errors map to the same codes as takeGiftCard, with
                                        // different message strings and event names. A closed
                                        // dialog falls back to one generic toast.
                                        if (dialog != null && !dialog.isDismissed()) {
                                            if (result.code == CODE_ADVICED) {
                                                dialog.showError(context.getString(R.string.gift_dilog_adviced));
                                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_adviced", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                            } else if (result.code == CODE_QUANTITY_LACK) {
                                                dialog.showError(context.getString(R.string.gift_dilog_quantity_lack));
                                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_lack", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                            } else if (result.code == CODE_CREDITS_OUT) {
                                                dialog.showErrorWithAction(context.getString(R.string.gift_dilog_credits_out),
                                                        context.getString(R.string.get_more_credits), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        AppNavigator.openPage(context, MainActivity.TAB_EARN, 0, "page_id_gift");
                                                    }
                                                });
                                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_none_credits", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                            } else if (result.code == CODE_BAD_VERSION) {
                                                dialog.showError(context.getString(R.string.gift_dilog_error_version));
                                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_bad_version", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                            } else if (result.code == CODE_ACCOUNT_FROZEN) {
                                                dialog.showErrorWithAction(context.getString(R.string.gift_dialog_account_frozen_tips), context.getString(R.string.contact_us), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                        MailUtils.sendMail(context, AppConstants.FEEDBACK_EMAIL, null, null);
                                                    }
                                                });
                                                AnalyticsUtils.onEvent(context, "take_gift_code_fail_account_frozen");
                                            } else {
                                                dialog.showFailure();
                                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_other", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                                            }
                                        } else {
                                            ToastUtils.show(R.string.gift_dialog_take_fail);
                                        }
                                    }
                                    // Runs after success and failure alike, so the callback and
                                    // GiftEvent subscribers receive the server's state either way.
                                    refreshGiftStatus(app, gift, callback);
                                }
                            });
                } catch (Exception e) {
                    // If the GiftDialog cannot be shown or the request cannot be started, the
                    // request is sent again through the fallback, which shows results without the
                    // custom dialog.
                    takeGiftCodeFallback(context, dialog, gift, app, callback);
                }
            }
        }
    }

    /**
     * Closes the given dialog, then repeats the take request. Results are shown through the same
     * GiftDialog object's showAlert on success and through toasts on failure. The success handling
     * and the final refresh match takeGiftCode.
     */
    private static void takeGiftCodeFallback(final Context context, final GiftDialog dialog, final Gift gift, final App app, final GiftCallback callback) {
        if (dialog != null) {
            dialog.dismiss();
        }
        NetUtils.getApi().takeGiftCode(gift.id, AppUtils.getVersionCode(app.identifier))
                .subscribeOn(Schedulers.io())
                .compose(new RequestTransformer<>())
                .subscribe(new Action1<RequestResult<GiftCode>>() {

                    @Override
                    public void call(RequestResult<GiftCode> result) {
                        if (result.code == 0 && result.result != null) {
                            gift.code = result.result.code;
                            gift.usedQuantity += 1;
                            if (callback != null) {
                                callback.onGiftTaken(gift);
                            }
                            if (gift.credits > 0) {
                                UserManager.getInstance().getUserInfo().coin -= gift.credits;
                                RxBus.get().post(new StatusEvent(UserManager.getInstance().getUserInfo().coin));
                            }
                            // The code is decrypted once into a final local, so the alert text and
                            // the clipboard copy use the same string.
                            final String code = new String(CryptoUtils.decrypt(EncodeUtils.decode(gift.code), "KEY_HERE".getBytes()));
                            // The alert body is the number tip, a space and the code. Its single
                            // button copies the code rather than opening the app.
                            dialog.showAlert(context, 0L, context.getString(R.string.gift_take_success), context
                                            .getString(R.string.gift_number_tip)
                                            + " "
                                            + code,
                                    context.getString(R.string.gift_copy_code), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The confirmation toast is shown first, and then the
                                            // plain decrypted code is placed on the clipboard.
                                            ToastUtils.show(R.string.gift_copy_toast);
                                            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(code);
                                        }
                                    });
                        } else {
                            // The same result codes as the dialog path, shown as plain toasts, so
                            // the credits-out and frozen-account cases offer no action buttons
                            // here.
                            if (result.code == CODE_ADVICED) {
                                ToastUtils.show(context.getString(R.string.gift_dilog_adviced));
                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_adviced", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                            } else if (result.code == CODE_QUANTITY_LACK) {
                                ToastUtils.show(context.getString(R.string.gift_dilog_quantity_lack));
                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_lack", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                            } else if (result.code == CODE_CREDITS_OUT) {
                                ToastUtils.show(context.getString(R.string.gift_dilog_credits_out));
                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_none_credits", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                            } else if (result.code == CODE_BAD_VERSION) {
                                ToastUtils.show(context.getString(R.string.gift_dilog_error_version));
                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_bad_version", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                            } else if (result.code == CODE_ACCOUNT_FROZEN) {
                                ToastUtils.show(context.getString(R.string.gift_dialog_account_frozen_tips));
                                AnalyticsUtils.onEvent(context, "take_gift_code_fail_account_frozen");

                            } else {
                                ToastUtils.show(R.string.gift_dialog_take_fail);
                                AnalyticsUtils.onEvent(context, "gift_take_code_fail_other", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                            }
                        }
                        // The refresh is done after both branches so the callback gets the server
                        // copy.
                        refreshGiftStatus(app, gift, callback);
                    }

                });
    }

    /**
     * Does nothing when gift or callback is null, so no GiftEvent is posted without a callback. It
     * fetches the gift by detailUrl together with the installed version code and reads the result
     * on the main thread.
     */
    private static void refreshGiftStatus(final App app, final Gift gift, final GiftCallback callback) {
        if (gift != null && callback != null) {
            NetUtils.getApi().getGiftDetail(gift.detailUrl, AppUtils.getVersionCode(app.identifier))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(new RequestTransformer<>())
                    .subscribe(new Action1<RequestResult<Gift>>() {

                        @Override
                        public void call(RequestResult<Gift> result) {
                            if (result.code == 0 && result.result != null) {
                                if (callback != null) {
                                    // The callback gets a new Gift from the server, not the object
                                    // changed earlier, so after a take implementers see
                                    // onGiftTaken twice: once with the local object and once with
                                    // this copy.
                                    callback.onGiftTaken(result.result);
                                }
                                // GiftEvent pairs the App with the fresh Gift, so RxBus
                                // subscribers can update any screen that shows this gift.
                                RxBus.get().post(new GiftEvent(app, result.result));
                            }
                        }

                    });
        }
    }

    /**
     * Sets the label, background and enabled state from gift.status: 1 shows expired, 2 shows
     * reservation, 3 shows active, 4 shows starting soon. Any other status matches no branch,
     * leaving the earlier text and background but an enabled button. A null argument returns
     * without touching the button.
     */
    public static void bindGiftButton(Context context, Gift gift, App app, TextView saleBtn, int clickType) {
        if (context == null || gift == null || saleBtn == null || app == null) {
            return;
        }
        // Enabling first means a button disabled by an earlier bind becomes clickable again; only
        // the disabled branches below turn it off.
        saleBtn.setEnabled(true);
        // The same horizontal padding is set again after each background change, because setting a
        // background can replace a view's padding with the drawable's.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.gift_action_padding);
        // Status 1 gives a disabled expired button.
        if (gift.status == 1) {
            saleBtn.setText(context.getString(R.string.gift_action_time_outofdata));
            saleBtn.setBackgroundResource(R.drawable.common_btn_disabled);
            saleBtn.setPadding(padding, 0, padding, 0);
            saleBtn.setEnabled(false);
        } else if (gift.status == 3) {
            if (gift.isGet) {
                // In lists a taken gift gets the disabled background but stays enabled. Any
                // clickType other than the two sources leaves the label unchanged.
                if (clickType == LIST_CLICK_SOURCE) {
                    saleBtn.setText(context.getString(R.string.gift_action_time_adviced));
                    saleBtn.setBackgroundResource(R.drawable.common_btn_disabled);
                    saleBtn.setPadding(padding, 0, padding, 0);
                } else if (clickType == DETAIL_CLICK_SOURCE) {
                    if (!TextUtils.isEmpty(gift.activeUrl)) {
                        saleBtn.setText(context.getString(R.string.gift_activation));
                    } else if (AppConfig.INSTALLED_APPS.containsKey(app.identifier)) {
                        saleBtn.setText(context.getString(R.string.gift_dilog_open));
                    } else {
                        saleBtn.setText(context.getString(R.string.gift_install));
                    }
                    saleBtn.setBackgroundResource(R.drawable.blue_btn_bg);
                    saleBtn.setPadding(padding, 0, padding, 0);
                }
            } else if (gift.quantity - gift.usedQuantity <= 0) {
                saleBtn.setText(context.getString(R.string.gift_action_quantity_lack));
                saleBtn.setBackgroundResource(R.drawable.common_btn_disabled);
                saleBtn.setPadding(padding, 0, padding, 0);
                saleBtn.setEnabled(false);
            } else {
                // An exchange gift always shows the redeem label, whatever its receiveAction says.
                if (gift.isExchange) {
                    saleBtn.setText(context.getString(R.string.gift_action_redeem));
                } else if (gift.receiveAction == DEFAULT_RECEIVE_ACTION) {
                    saleBtn.setText(context.getString(R.string.gift_action_get));
                } else {
                    saleBtn.setText(context.getString(R.string.gift_action_share_before_get));
                }
                saleBtn.setBackgroundResource(R.drawable.blue_btn_bg);
                saleBtn.setPadding(padding, 0, padding, 0);
            }
        } else if (gift.status == 2) {
            // A gift already reserved is shown disabled, so the bespeak request in
            // onGiftActionClick is not sent twice from this button.
            if (gift.isBespeak) {
                saleBtn.setText(context.getString(R.string.user_reserved_btn_title));
                saleBtn.setBackgroundResource(R.drawable.common_btn_disabled);
                saleBtn.setPadding(padding, 0, padding, 0);
                saleBtn.setEnabled(false);
            } else {
                saleBtn.setText(context.getString(R.string.reservation_btn_title));
                saleBtn.setBackgroundResource(R.drawable.blue_btn_bg);
                saleBtn.setPadding(padding, 0, padding, 0);
            }
        } else if (gift.status == 4) {
            saleBtn.setText(context.getString(R.string.start_soon_btn_title));
            saleBtn.setBackgroundResource(R.drawable.common_btn_disabled);
            saleBtn.setPadding(padding, 0, padding, 0);
            saleBtn.setEnabled(false);
        }
    }

    /**
     * Fetches the code of a gift already taken, sending 0L as the version. It only stores the
     * returned code and calls the callback: usedQuantity, the balance and the UI stay unchanged,
     * and failures are dropped silently. It needs a non-null callback and returns early without
     * one.
     */
    public static void fetchGiftCode(Context context, final Gift gift, final GiftCallback callback) {
        if (context == null || gift == null || callback == null) {
            return;
        }
        NetUtils.getApi().takeGiftCode(gift.id, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new RequestTransformer<>())
                .subscribe(new Action1<RequestResult<GiftCode>>() {

                    @Override
                    public void call(RequestResult<GiftCode> result) {
                        if (result.code == 0 && result.result != null) {
                            gift.code = result.result.code;
                            if (callback != null) {
                                callback.onGiftTaken(gift);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the content view for the code dialog and returns null if context or gift is null.
     * code is expected in the same encoded, encrypted form as gift.code. Lists get the decrypted
     * code with a copy button; any other click source gets the gift's usage text.
     */
    public static View createCodeView(final Context context, String code, final Gift gift, int clickType) {
        if (context == null || gift == null) {
            return null;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.gift_dialog_take_code, null);
        View giftCodeView = contentView.findViewById(R.id.gift_code);
        View giftUseView = contentView.findViewById(R.id.gift_use);
        if (clickType == LIST_CLICK_SOURCE) {
            giftCodeView.setVisibility(View.VISIBLE);
            giftUseView.setVisibility(View.GONE);

            final TextView giftCode = (TextView) contentView.findViewById(R.id.txt_gift_code);
            // Decrypted once outside the listener, so the shown text and the copied text are the
            // same string.
            final String decodedCode = new String(CryptoUtils.decrypt(EncodeUtils.decode(code), "KEY_HERE".getBytes()));
            giftCode.setText(decodedCode);
            contentView.findViewById(R.id.btn_gift_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(decodedCode);
                    ToastUtils.show(R.string.gift_copy_toast);
                    AnalyticsUtils.onEvent(context, "gift_detail_click_copy", "gift_type", gift.isExchange ? "exchange_gift" : "free_gift");
                    // Copying is reported with actionType 2 and status 0, together with a
                    // detail-copy analytics event.
                    reportGiftClick(gift.detailUrl, 2, 0);
                }
            });
        } else {
            giftCodeView.setVisibility(View.GONE);
            giftUseView.setVisibility(View.VISIBLE);

            TextView giftUsage = (TextView) contentView.findViewById(R.id.gift_detail_usage);
            // The usage text is gift.useMethod passed through TextFormatter.format.
            giftUsage.setText(TextFormatter.format(gift.useMethod));
        }

        return contentView;
    }

    /**
     * Returns the remaining stock as a whole percent. A null gift, a quantity of 0 or less (which
     * also avoids dividing by zero) or no remaining stock gives 0. For example, quantity 8 with 7
     * used gives 0.125, which rounds up to 0.13 and returns 13.
     */
    public static int getRemainingPercent(Gift gift) {
        if (gift == null || gift.quantity <= 0 || gift.quantity - gift.usedQuantity <= 0) {
            return 0;
        } else {
            Double result = (double) (gift.quantity - gift.usedQuantity) / gift.quantity;
            // The ratio is rounded half-up to two places and scaled as a decimal, so the result is
            // a whole percent from 0 to 100. For example, quantity 7 and used 3 give 4/7 = 0.571...,
            // which rounds to 0.57 and returns 57.
            return BigDecimal.valueOf(result).setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
        }
    }

    /**
     * Reports with a null uuid, so reportGiftEvent uses the reportGiftAction form.
     */
    public static void reportGiftClick(String giftUrl, int actionType, int status) {
        reportGiftEvent(giftUrl, actionType, status, null);
    }

    /**
     * Reads giftId, position and positionIndex from the query string of the gift's detail URL. An
     * empty URL reports nothing. A missing or non-numeric parameter throws NumberFormatException,
     * which is caught, so nothing is reported. For example, giftId=42&position=3&positionIndex=1
     * reports gift 42 at position 3, index 1.
     */
    public static void reportGiftEvent(String giftUrl, int actionType, int status, String uuid) {
        try {
            if (!TextUtils.isEmpty(giftUrl)) {
                Uri uri = Uri.parse(giftUrl);
                long giftId = Long.parseLong(uri.getQueryParameter("giftId"));
                String position = uri.getQueryParameter("position");
                String positionIndex = uri.getQueryParameter("positionIndex");
                // Without a uuid the shorter reportGiftAction call is used; with one,
                // reportGiftActionEvent gets an extra 0 argument and the uuid.
                if (TextUtils.isEmpty(uuid)) {
                    EventStatistics.reportGiftAction(giftId, Integer.parseInt(position), Integer.parseInt(positionIndex), actionType, status);
                } else {
                    EventStatistics.reportGiftActionEvent(giftId, Integer.parseInt(position), Integer.parseInt(positionIndex), 0, actionType, status, uuid);
                }
            }
        } catch (Exception e) {
            // Any parse or reporting failure is printed and swallowed, so callers in click and
            // result handlers never see an exception from reporting.
            e.printStackTrace();
        }
    }

    /**
     * Gets the Gift after a successful take (with its code set and usedQuantity raised), then
     * again with the server copy from refreshGiftStatus. fetchGiftCode also calls it once the code
     * is stored.
     */
    public interface GiftCallback {

        void onGiftTaken(Gift gift);
    }

}
