/*
 * Presents a share picker and sends content to Facebook, Twitter, WhatsApp, Instagram, SMS, email,
 * the clipboard or the system chooser, logging analytics events by share type and channel. One
 * instance holds the current content, the picker dialog and the Facebook callback manager. show
 * stores the content and then either builds a grid dialog, whose cell icons drive shareTo, or
 * calls shareTo directly for invite and sign types. The sign flow runs showSignReward, then
 * shareSign, shareFacebook and onSignShared. onSignShared claims the share reward from the server,
 * shows a second reward popup and updates the cached coin balance. An ad card is fetched into the
 * picker's ad slot while the grid is built.
 */
package com.belrito.market.business;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.hwangjr.rxbus.RxBus;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.ui.LoadingDialog;
import com.belrito.commonlib.ui.dialog.CommonDialog;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.bean.AdBeanCard;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.bean.ShareContent;
import com.belrito.market.bean.ShareItem;
import com.belrito.market.bean.SignReward;
import com.belrito.market.business.ad.AdCallback;
import com.belrito.market.business.ad.AdLayoutHelper;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.gift.GiftDialog;
import com.belrito.market.util.AppInitializer;
import com.belrito.market.util.AppNavigator;
import com.belrito.market.util.AppUtils;
import com.belrito.market.util.NumberUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Singleton with state: the picker dialog, the content being shared and the Facebook callback
 * manager live in instance fields. A second share started before the first completes replaces
 * them. The entry points create dialogs and views, which Android requires on the main thread.
 */
public final class ShareBussiness {
    /**
     * 新闻
     */
    public static final int SHARE_TYPE_NEWS = 0x1;

    /**
     * APP
     */
    public static final int SHARE_TYPE_APP = 0x2;

    /**
     * Offer
     */
    public static final int SHARE_TYPE_OFFER = 0x3;

    /**
     * 礼物
     */
    public static final int SHARE_TYPE_GIFT = 0x4;

    /**
     * 邀请
     */
    public static final int SHARE_TYPE_INVITE_FRIENDS = 0x5;

    /**
     * 签到
     */
    public static final int SHARE_TYPE_SIGN = 0x6;


    /**
     * Facebook
     */
    public static final int CHANNEL_FACEBOOK = 1;

    /**
     * 信息
     */
    public static final int CHANNEL_MESSAGE = 2;

    /**
     * 邮箱
     */
    public static final int CHANNEL_MAIL = 3;

    /**
     * 复制链接
     */
    public static final int CHANNEL_COPY = 4;

    /**
     * 其它
     */
    public static final int CHANNEL_OTHER = 5;

    /**
     * 全部
     */
    public static final int CHANNEL_ALL = 6;

    /**
     * Created lazily under the class lock in getInstance and never cleared by this class.
     */
    private volatile static ShareBussiness instance = null;

    /**
     * Picker dialog from the latest show call that built one; show checks it, so further calls are
     * ignored while it is on screen.
     */
    private CommonDialog dialog;

    /**
     * Number of columns in the picker grid; for example, eight targets fill two rows of four.
     */
    private static final int GRID_SPAN_COUNT = 4;

    /**
     * Content from the latest accepted show call. shareTo reads this field instead of taking the
     * content as an argument, so the grid click path relies on show having stored it first.
     */
    private ShareContent shareContent;

    /**
     * Icons by position: entry i pairs with share_target label i. shareTo dispatches on the icon
     * id, so reordering this array changes which action each labelled cell performs.
     */
    private final int[] shareIcons = {
            R.drawable.share_fb,
            R.drawable.share_whatsapp,
            R.drawable.share_twitter,
            R.drawable.share_instagram,
            R.drawable.share_message,
            R.drawable.share_email,
            R.drawable.share_copyurl,
            R.drawable.share_all
    };

    /**
     * Package names used for install checks. WhatsApp's is also set on its send intent so only
     * that app receives it, and Facebook's is opened in Google Play when the app is missing.
     */
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    /**
     * Labels from the share_target string array, reloaded on every picker show before
     * createShareView reads them; the field is static, so one copy is shared by every caller.
     */
    private static String[] targetNames;

    /**
     * Facebook SDK dialogs report their outcome through a CallbackManager's onActivityResult. A
     * registered callback therefore runs only if activity results reach this manager, which
     * getCallbackManager exposes.
     */
    private CallbackManager callbackManager;

    private ShareBussiness() {

    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized ShareBussiness getInstance() {
        if (instance == null) {
            instance = new ShareBussiness();
        }
        return instance;
    }

    /**
     * Entry point. It stores the content, then either shares at once through shareTo using
     * content.drawableID (invite and sign types) or builds the picker; analytics run on both
     * paths. Example: SHARE_TYPE_NEWS opens the grid and logs share_news_detail. SHARE_TYPE_SIGN
     * with drawableID share_fb goes straight to the Facebook case of shareTo and logs nothing in
     * logShareEvent.
     */
    public void show(final Context context, ShareContent shareContent, final int shareType) {
        // While the picker is showing, the whole call does nothing, including the content swap and
        // the analytics, so a double tap does not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            this.shareContent = shareContent;

            // The direct path uses the icon id carried in the content as the chosen channel. The
            // caller must set drawableID to one of the share_* drawables that shareTo handles; any
            // other id does nothing.
            if (shareType == SHARE_TYPE_INVITE_FRIENDS || shareType == SHARE_TYPE_SIGN) {
                // 邀请好友和签到不弹出选择框，直接分享
                getInstance().shareTo(context, shareContent.drawableID, shareType);
            } else {
                // A new CommonDialog replaces the previous one each time the picker opens.
                dialog = new CommonDialog.Builder(context).build();

                // Must be loaded before createShareView, which builds one grid cell per label.
                targetNames = context.getResources().getStringArray(R.array.share_target);

                View container = createShareView(context, shareType, dialog);
                // On inflation failure the new dialog is left unshown and the analytics below are
                // skipped. Because that dialog is not showing, the next show call builds a fresh
                // one.
                if (container == null) {
                    return;
                }

                dialog.setCustomView(container);

                dialog.addButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

                dialog.setStyle(2);

                dialog.show();
            }

            // Invite shares report a click to EventStatistics in addition to the analytics event.
            // They never open the picker, so this fires once per direct share.
            if (shareType == SHARE_TYPE_INVITE_FRIENDS) {
                EventStatistics.report(FunctionLog.POSITION_INVITE_FRIENDS_SHARE, FunctionLog.POSITION_TYPE_CLICK, 0);
            }

            logShareEvent(context, shareType);
        }
    }

    /**
     * Builds the picker content: an ad slot that loadAd fills asynchronously, and a grid with one
     * cell per target. Tapping a cell closes the picker and then shares using that cell's icon id.
     * A non-Activity context only gets a failure toast, because shareTo also rejects it.
     */
    private View createShareView(final Context context, final int shareType, final CommonDialog dialog) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_main_layout, null);
        if (view == null) {
            return null;
        }

        // The ad request starts before the grid is built; its result arrives later and may show or
        // hide the slot after the dialog is on screen.
        loadAd(context, (ViewGroup) view.findViewById(R.id.ad_layout));

        RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycle_view);

        recycleView.setNestedScrollingEnabled(false);
        // The item list never changes after the adapter is set, which setHasFixedSize relies on;
        // nested scrolling is turned off on the line above.
        recycleView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(context, GRID_SPAN_COUNT);

        recycleView.setLayoutManager(layoutManager);

        ArrayList<ShareItem> dataList = new ArrayList<>();

        // One item per label. Labels past the end of shareIcons get the placeholder icon, which
        // shareTo does not handle. Example: nine labels and eight icons give a ninth cell with
        // place_holder_media that does nothing when tapped.
        for (int i = 0 ; i < targetNames.length ; i ++) {
            ShareItem shareItem = new ShareItem();
            shareItem.title = targetNames[i];
            if (i < shareIcons.length) {
                shareItem.iconId = shareIcons[i];
            } else {
                shareItem.iconId = R.drawable.place_holder_media;
            }
            dataList.add(shareItem);
        }

        ShareAdapter shareAdapter = new ShareAdapter(dataList, shareType);

        shareAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<ShareItem>() {
            @Override
            public void onItemClick(View view, ShareItem shareItem) {
                // The picker closes on every tap, even when the share then fails.
                if (dialog != null) {
                    dialog.cancel();
                }

                if (context instanceof Activity) {
                    ShareBussiness.this.shareTo(context, shareItem.iconId, shareType);
                } else {
                    ToastUtils.show(R.string.share_fail);
                }

            }

            @Override
            public void onItemLongClick(View v, ShareItem shareItem) {

            }
        });

        recycleView.setAdapter(shareAdapter);

        return view;
    }

    /**
     * Dispatches on the chosen icon id and reads the stored shareContent, so calling it before any
     * show call only shows the failure toast. Each case builds its own text from title, subTitle
     * and clickUrl. Cases that log a channel do so only after the launch call returns without
     * throwing.
     */
    public void shareTo(final Context context, int drawableId, int shareType) {
        if (shareContent == null) {
            ToastUtils.show(R.string.share_fail);
            return;
        }

        if (!(context instanceof Activity)) {
            ToastUtils.show(R.string.share_fail);
            return;
        }

        switch (drawableId) {
            // Link share through the Facebook SDK dialog; the image is added only when imageUrl is
            // non-empty. No outcome callback is registered, so the channel is logged when the
            // dialog opens, not when the post completes.
            case R.drawable.share_fb: {
                try {
                    ShareLinkContent content = null;

                    if (!TextUtils.isEmpty(shareContent.imageUrl)) {
                        content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(shareContent.clickUrl))
                                .setImageUrl(Uri.parse(shareContent.imageUrl))
                                .setContentTitle(shareContent.title)
                                .build();
                    } else {
                        content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(shareContent.clickUrl))
                                .setContentTitle(shareContent.title)
                                .build();
                    }

                    ShareDialog shareDialog = new ShareDialog((Activity) context);

                    // A fresh CallbackManager per share replaces the one held from any earlier
                    // Facebook share.
                    callbackManager = CallbackManager.Factory.create();

                    shareDialog.registerCallback(callbackManager, null);

                    shareDialog.show(content);

                    logShareChannel(context, shareType, CHANNEL_FACEBOOK);
                } catch (Exception e1) {
                    // Any exception while building or showing, such as Uri.parse rejecting a null
                    // clickUrl, ends in this toast with no channel event.
                    ToastUtils.show(R.string.share_fail);
                }
            }
            break;

            case R.drawable.share_twitter: {
                if (context instanceof Activity) {

                    // Prefers subTitle as the tweet text and falls back to title, then appends a
                    // space and the URL. Example: empty subTitle, title Deals and URL u give the
                    // text "Deals u".
                    String shareTxt = TextUtils.isEmpty(shareContent.subTitle) ? shareContent.title : shareContent.subTitle;

                    // Sent through the Umeng ShareAction; the listener takes no action on any
                    // outcome.
                    new ShareAction(((Activity) context))
                            .withText(shareTxt + " " + shareContent.clickUrl)
                            .setPlatform(SHARE_MEDIA.TWITTER)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA platform) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                }
                            })
                            .share();
                }
            }
            break;

            case R.drawable.share_whatsapp: {
                // Checked first so a missing app gets its own tip instead of the generic failure
                // toast.
                if (!AppUtils.isInstalled(WHATSAPP_PACKAGE)) {
                    ToastUtils.show(R.string.whatsapp_not_install_tip);
                } else {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The explicit package limits delivery to WhatsApp. The text is the title,
                        // a space, a newline and the URL; title Deals and URL u give "Deals \nu".
                        sendIntent.setPackage(WHATSAPP_PACKAGE);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent.title + " \n" + shareContent.clickUrl);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(sendIntent);
                    } catch (Exception e) {
                        ToastUtils.show(R.string.share_fail);
                    }
                }
            }
            break;

            case R.drawable.share_instagram: {

                if (!AppUtils.isInstalled(INSTAGRAM_PACKAGE)) {
                    ToastUtils.show(R.string.instagram_not_install_tip);
                } else {
                    if (context instanceof Activity) {

                        // The loading dialog stays up until onResult, onError or onCancel cancels
                        // it; onStart leaves it alone.
                        final LoadingDialog loading = LoadingDialog.showLoading(context, null, null, true);

                        // The image comes from imageUrl, with the launcher icon as thumbnail; the
                        // text is the title only.
                        UMImage media = new UMImage(context, shareContent.imageUrl);

                        media.setThumb(new UMImage(context, R.mipmap.ic_launcher));

                        new ShareAction((Activity) context).withText(shareContent.title)
                                .withMedia(media)
                                .setPlatform(SHARE_MEDIA.INSTAGRAM)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        if (loading != null) {
                                            loading.cancel();
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        if (loading != null) {
                                            loading.cancel();
                                        }
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        if (loading != null) {
                                            loading.cancel();
                                        }
                                    }
                                })
                                .share();

                    }
                }
            }
            break;

            case R.drawable.share_message: {

                try {

                    // smsto: with no number opens an SMS composer with the body prefilled. When no
                    // app handles it, startActivity throws and the not-installed toast is shown.
                    Uri uri = Uri.parse("smsto:");
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", shareContent.title + "  " + shareContent.clickUrl);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);

                    logShareChannel(context, shareType, CHANNEL_MESSAGE);
                } catch (Exception e) {
                    ToastUtils.show(R.string.message_is_not_install);
                }
            }
            break;

            case R.drawable.share_email: {
                // 发送邮件
                try {

                    // SENDTO with mailto: limits the candidates to mail clients; the subject is
                    // the title and the body is the URL only.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.title);
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent.clickUrl);
                    context.startActivity(intent); // 如果邮件客户端已设置，则进入邮件客户端发送邮件
                    logShareChannel(context, shareType, CHANNEL_MAIL);
                } catch (Exception e) {
                    try {
                        // 邮件客户端不可用，改用通用发送
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_EMAIL, "");
                        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.title);
                        intent.putExtra(Intent.EXTRA_TEXT, shareContent.clickUrl);
                        intent.setType("text/html");
                        context.startActivity(intent);
                        logShareChannel(context, shareType, CHANNEL_MAIL);
                    } catch (Exception e2) {
                        ToastUtils.show(R.string.share_fail);
                    }
                }
            }
            break;

            case R.drawable.share_copyurl: {
                // 复制链接
                // 获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only clickUrl, not the title. For invite shares, logShareChannel records
                // nothing for the copy channel.
                cm.setText(shareContent.clickUrl);
                ToastUtils.show(R.string.share_copy_success);
                logShareChannel(context, shareType, CHANNEL_COPY);
            }
            break;

            case R.drawable.share_all: {
                try {
                    // 分享所有
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The system chooser gets the title, two spaces and the URL, and the share is
                    // logged as CHANNEL_OTHER.
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent.title + "  " + shareContent.clickUrl);

                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_all_label)));

                    logShareChannel(context, shareType, CHANNEL_OTHER);
                } catch (Exception e) {
                    ToastUtils.show(R.string.share_fail);
                }
            }
            break;

            // Unknown ids, including the placeholder icon, do nothing.
            default:
                break;
        }
    }

    /**
     * Fills the picker's ad slot: it requests ad card data, hands it to AdLayoutHelper, and shows
     * or hides the slot from the helper's callbacks. It returns at once when the context or the
     * slot is null.
     */
    private void loadAd(final Context context, final ViewGroup adLayout) {
        if (context == null || adLayout == null) {
            return;
        }

        NetUtils.getApi().getAdCard(3)
                .compose(new RequestTransformer<>())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((RequestResult<AdBeanCard>) o);
                    }

                    public void handleResult(RequestResult<AdBeanCard> requestResult) {
                        if (requestResult.code == 0) {
                            // Returns on empty results and also when the slot is not GONE. Ads are
                            // therefore filled only into a slot that starts hidden; a slot the
                            // layout leaves VISIBLE or INVISIBLE is never filled.
                            if (requestResult.result == null ||
                                    requestResult.result.ads == null ||
                                    requestResult.result.ads.size() <= 0 ||
                                    adLayout == null ||
                                    adLayout.getVisibility() != View.GONE) {
                                return;
                            }

                            // The helper reports back through the callback: onAdLoaded reveals the
                            // slot, onAdFailed hides it again, and clicks and closes are ignored.
                            AdLayoutHelper.getInstance().show(context, requestResult.result.ads, adLayout, 9, new AdCallback() {
                                @Override
                                public void onAdLoaded() {
                                    if (adLayout != null) {
                                        adLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onAdFailed() {
                                    if (adLayout != null) {
                                        adLayout.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAdClicked() {

                                }

                                @Override
                                public void onAdClosed() {

                                }
                            });


                        } else {
                            // Any non-zero response code hides the slot.
                            if (adLayout != null) {
                                adLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }

    /**
     * Adapter for the picker grid. It is an inner class, so each instance keeps a reference to the
     * singleton. It fills the dataList field inherited from BaseListAdapter and binds each
     * ShareItem's title and icon.
     */
    public class ShareAdapter extends BaseListAdapter<ShareItem, RecyclerView.ViewHolder> {
        private int shareType;

        public ShareAdapter(ArrayList<ShareItem> data, int shareType) {
            // The list is assigned, not copied, so later changes to it are seen by the adapter.
            dataList = data;
            this.shareType = shareType;
        }

        /**
         * Every cell uses the same layout whatever the viewType.
         */
        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.share_item_layout;
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
            return new ShareViewHolder(view);
        }

        @Override
        protected void bindViewHolder(ShareItem data, RecyclerView.ViewHolder holder, int position) {
            // createHolder always returns a ShareViewHolder, so this check passes for every holder
            // the adapter creates.
            if (holder instanceof ShareViewHolder) {
                ((ShareViewHolder) holder).title.setText(data.title);
                ((ShareViewHolder) holder).icon.setImageResource(data.iconId);
            }
        }

        /**
         * Holds the cell's icon and title views, bound by ButterKnife from iv_icon and tv_title.
         */
        public class ShareViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_icon)
            public ImageView icon;

            @BindView(R.id.tv_title)
            public TextView title;

            public ShareViewHolder(View view) {
                super(view);
                // Binding in the constructor sets both fields before bindViewHolder runs, provided
                // the item layout contains both ids.
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Records one analytics event per accepted show call, keyed only by share type; invite, sign
     * and unknown types record nothing here.
     */
    private void logShareEvent(Context context, int shareType) {
        switch (shareType) {
            case SHARE_TYPE_NEWS:
                AnalyticsUtils.onEvent(context, "share_news_detail");
                break;

            case SHARE_TYPE_APP:
                AnalyticsUtils.onEvent(context, "share_app_detail");
                break;

            case SHARE_TYPE_OFFER:
                AnalyticsUtils.onEvent(context, "share_offer");
                break;

            case SHARE_TYPE_GIFT:
                AnalyticsUtils.onEvent(context, "share_gift");
                break;

            // 其它暂定
            case SHARE_TYPE_INVITE_FRIENDS:
                break;

            default:
                break;

        }
    }

    /**
     * Records which channel a share went through. Event names are the type's prefix, then _by_,
     * then the channel. Example: SHARE_TYPE_OFFER with CHANNEL_MAIL logs share_offer_by_mail.
     * SHARE_TYPE_SIGN and unknown types log nothing, and invite shares log nothing for copy.
     */
    private void logShareChannel(Context context, int shareType, int channel) {

        if (shareType == SHARE_TYPE_APP) {

            switch (channel) {

                case CHANNEL_FACEBOOK:
                    AnalyticsUtils.onEvent(context, "share_app_detail_by_facebook");
                    break;

                case CHANNEL_MESSAGE:
                    AnalyticsUtils.onEvent(context, "share_app_detail_by_message");
                    break;

                case CHANNEL_MAIL:
                    AnalyticsUtils.onEvent(context, "share_app_detail_by_mail");
                    break;

                case CHANNEL_COPY:
                    AnalyticsUtils.onEvent(context, "share_app_detail_by_copy");
                    break;

                case CHANNEL_OTHER:
                    AnalyticsUtils.onEvent(context, "share_app_detail_by_other");
                    break;

                default:
                    break;
            }
        } else if (shareType == SHARE_TYPE_NEWS) {
            switch (channel) {

                case CHANNEL_FACEBOOK:
                    AnalyticsUtils.onEvent(context, "share_news_detail_by_facebook");
                    break;

                case CHANNEL_MESSAGE:
                    AnalyticsUtils.onEvent(context, "share_news_detail_by_message");
                    break;

                case CHANNEL_MAIL:
                    AnalyticsUtils.onEvent(context, "share_news_detail_by_mail");
                    break;

                case CHANNEL_COPY:
                    AnalyticsUtils.onEvent(context, "share_news_detail_by_copy");
                    break;

                case CHANNEL_OTHER:
                    AnalyticsUtils.onEvent(context, "share_news_detail_by_other");
                    break;

                default:
                    break;

            }
        } else if (shareType == SHARE_TYPE_OFFER) {
            switch (channel) {
                case CHANNEL_FACEBOOK:
                    AnalyticsUtils.onEvent(context, "share_offer_by_facebook");
                    break;

                case CHANNEL_MESSAGE:
                    AnalyticsUtils.onEvent(context, "share_offer_by_message");
                    break;

                case CHANNEL_MAIL:
                    AnalyticsUtils.onEvent(context, "share_offer_by_mail");
                    break;

                case CHANNEL_COPY:
                    AnalyticsUtils.onEvent(context, "share_offer_by_copy");
                    break;

                case CHANNEL_OTHER:
                    AnalyticsUtils.onEvent(context, "share_offer_by_other");
                    break;

                default:
                    break;

            }
        } else if (shareType == SHARE_TYPE_GIFT) {
            switch (channel) {
                case CHANNEL_FACEBOOK:
                    AnalyticsUtils.onEvent(context, "share_gift_by_facebook");
                    break;

                case CHANNEL_MESSAGE:
                    AnalyticsUtils.onEvent(context, "share_gift_by_message");
                    break;

                case CHANNEL_MAIL:
                    AnalyticsUtils.onEvent(context, "share_gift_by_mail");
                    break;

                case CHANNEL_COPY:
                    AnalyticsUtils.onEvent(context, "share_gift_by_copy");
                    break;

                case CHANNEL_OTHER:
                    AnalyticsUtils.onEvent(context, "share_gift_by_other");
                    break;

                default:
                    break;

            }
        } else if (shareType == SHARE_TYPE_INVITE_FRIENDS) {
            switch (channel) {
                case CHANNEL_FACEBOOK:
                    AnalyticsUtils.onEvent(context, "share_invite_friends_by_facebook");
                    break;

                case CHANNEL_MESSAGE:
                    AnalyticsUtils.onEvent(context, "share_invite_friends_by_message");
                    break;

                case CHANNEL_MAIL:
                    AnalyticsUtils.onEvent(context, "share_invite_friends_by_mail");
                    break;

                case CHANNEL_COPY:
                    // 不需要copy
                    break;

                case CHANNEL_OTHER:
                    AnalyticsUtils.onEvent(context, "share_invite_friends_by_other");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows a reward popup through GiftDialog, attached to windowToken. Its continue button
     * dismisses the popup and opens a page through AppNavigator with the fixed arguments given. If
     * showing or filling the popup throws, the same GiftDialog is dismissed and asked for a plain
     * alert with the same amount and text.
     */
    public void showRewardDialog(final Context context, long coin, String result, IBinder windowToken) {

        final GiftDialog giftDialog = new GiftDialog();

        try {
            giftDialog.show(context, windowToken);

            // The coin amount is formatted by MissionBusiness before it is displayed.
            giftDialog.showReward(result, context.getString(R.string.get_reward_continue), MissionBusiness.getInstance().formatCredits(coin), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (giftDialog != null) {
                        giftDialog.dismiss();
                    }
                    AppNavigator.openPage(context, 3, 0, "dialog_id_receive_reward");
                }
            });
        } catch (Exception e) {
            // 弹窗失败时改用普通对话框
            if (giftDialog != null) {
                giftDialog.dismiss();
            }
            // The fallback alert's button opens the same page but does not dismiss the alert
            // itself.
            giftDialog.showAlert(context, coin, result, null, context.getString(R.string.get_reward_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppNavigator.openPage(context, 3, 0, "dialog_id_receive_reward");
                }
            });
        }
    }

    /**
     * Sign variant of the reward popup. It adds the total-reward line and sends the button to
     * shareSign with the given share data. button is only used to read a window token for the
     * popup shown after a successful share. It falls back to showAlert the same way as
     * showRewardDialog.
     */
    public void showSignReward(final FragmentActivity activity, long coin, String result, final String buttonText, String totalReward, final SignReward.Share shareObject, final IBinder windowToken, final View button) {

        final GiftDialog giftDialog = new GiftDialog();

        try {
            giftDialog.show(activity, windowToken);

            giftDialog.showReward(result, buttonText, MissionBusiness.getInstance().formatCredits(coin), totalReward, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareSign(activity, button, giftDialog, buttonText, shareObject);
                }
            });
        } catch (Exception e) {
            // 弹窗失败时改用普通对话框
            if (giftDialog != null) {
                giftDialog.dismiss();
            }
            giftDialog.showAlert(activity, coin, result, null, buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shareSign(activity, button, giftDialog, buttonText, shareObject);
                }
            });
        }
    }

    //分享签到
    private void shareSign(final FragmentActivity activity, final View button, final GiftDialog giftDialog,String buttonText, final SignReward.Share shareObject) {
        // The token is read from the button's application window before the popup is dismissed, so
        // the follow-up reward popup can attach after this one is gone. A null button gives a null
        // token, and onSignShared then skips that popup.
        final IBinder windowToken = button == null ? null : button.getApplicationWindowToken();

        if (giftDialog != null) {
            giftDialog.dismiss();
        }

        // A button labelled main_search_guide_button only closes the popup. onSignShared passes
        // that label for the second popup, so its button ends the flow instead of sharing again.
        // Any other label, or an empty one, starts a Facebook share.
        if (TextUtils.isEmpty(buttonText) || !buttonText.equals(activity.getString(R.string.main_search_guide_button))) {

            ShareContent shareContent = new ShareContent();

            // Without shareObject, the content keeps its default fields and is still passed to
            // shareFacebook.
            if (shareObject != null) {
                shareContent.drawableID = R.drawable.share_fb;
                shareContent.type = SHARE_TYPE_SIGN;
                if (!TextUtils.isEmpty(shareObject.Image)) {
                    shareContent.imageUrl = shareObject.Image;
                }
                // Server-supplied Content is used when present; otherwise the title is formatted
                // from app_name and the formatted shareReward.
                shareContent.title = TextUtils.isEmpty(shareObject.Content) ? activity.getString(R.string.user_sign_share_title, activity.getString(R.string.app_name), NumberUtils.format(shareObject.shareReward)) : shareObject.Content;
                shareContent.clickUrl = shareObject.Url;
            }

            // Success claims the reward through onSignShared. Failure only logs an event and
            // cancel only shows a toast; neither reopens the popup.
            ShareBussiness.getInstance().shareFacebook(activity, shareContent, new ShareCallback() {
                @Override
                public void onSuccess() {
                    onSignShared(activity, shareObject, windowToken, button);
                }

                @Override
                public void onFailed() {
                    if (activity == null) {
                        return;
                    }
                    AnalyticsUtils.onEvent(activity, "sign_share_by_facebook_fail");
                }

                @Override
                public void onCancel() {
                    if (activity != null) {
                        ToastUtils.show(activity.getString(R.string.share_cancel));
                    }
                }
            });
        }
    }

    /**
     * Claims the share reward by calling CallBackUrl, then shows the result popup and credits the
     * coins locally. It returns early when there is no share object, no successful response, no
     * activity or no window token. The coin update comes after the token check, so a null token
     * also skips crediting the cached balance.
     */
    private void onSignShared(final FragmentActivity activity, final SignReward.Share share, final IBinder windowToken, final View view) {
        if (share == null) {
            return;
        }

        NetUtils.getApi().requestSignShare(share.CallBackUrl)
                .compose(new RequestTransformer<>())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((RequestResult<SignReward>) o);
                    }

                    public void handleResult(RequestResult<SignReward> signRequestResult) {

                        // Logged for every response that arrives, before the code is checked,
                        // because the Facebook share itself has already succeeded.
                        AnalyticsUtils.onEvent(activity, "sign_share_by_facebook_success");
                        if (signRequestResult == null || signRequestResult.code != 0) {
                            return;
                        }

                        final SignReward result = signRequestResult.result;

                        if (activity == null || windowToken == null) {
                            return;
                        }
                        // The second popup uses the guide label and no share object, so its button
                        // only closes it (see shareSign). The total line is dropped when restDays
                        // and nextReward are both 0. Otherwise, for example, restDays 2 and
                        // nextReward 50 are formatted into user_sign_continuous_integral.
                        ShareBussiness.getInstance().showSignReward(activity, result.shareReward, activity.getString(R.string.share_success), activity.getString(R.string.main_search_guide_button), result.restDays == 0 && result.nextReward == 0 ? null : activity.getString(R.string.user_sign_continuous_integral, result.restDays, NumberUtils.format(result.nextReward)), null, windowToken, view);

                        // Credits the cached balance in place and broadcasts the new total; coin
                        // 100 plus shareReward 20 posts a StatusEvent carrying 120.
                        UserManager.getInstance().getUserInfo().coin += result.shareReward;
                        RxBus.get().post(new StatusEvent(UserManager.getInstance().getUserInfo().coin));
                    }
                });
    }

    /**
     * Outcome of a share; shareFacebook and shareTwitter map each SDK result to exactly one of
     * these methods.
     */
    public interface ShareCallback {
        void onSuccess();

        void onFailed();

        void onCancel();
    }

    /**
     * Shares a link through the Facebook app's ShareDialog and reports the outcome to callback,
     * which may be null. context must be an Activity: the cast is inside the try, so any other
     * Context ends in the failure toast. When the app is missing, a dialog explains this instead,
     * and callback is never called.
     */
    public void shareFacebook(final Context context, final ShareContent shareContent, final ShareCallback callback) {
        // 是否安装FB

        if (AppUtils.isInstalled(FACEBOOK_PACKAGE)) {
            try {
                ShareLinkContent content = null;

                if (!TextUtils.isEmpty(shareContent.imageUrl)) {
                    content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareContent.clickUrl))
                            .setImageUrl(Uri.parse(shareContent.imageUrl))
                            .setContentTitle(shareContent.title)
                            .build();
                } else {
                    content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareContent.clickUrl))
                            .setContentTitle(shareContent.title)
                            .build();
                }

                ShareDialog shareDialog = new ShareDialog((Activity) context);

                callbackManager = CallbackManager.Factory.create();

                FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                };
                shareDialog.registerCallback(callbackManager, shareCallback);
                shareDialog.show(content);
            } catch (Exception e1) {
                // Sign shares also record a failure event here, the same event that shareSign's
                // onFailed records.
                if (shareContent != null && shareContent.type == ShareBussiness.SHARE_TYPE_SIGN) {
                    AnalyticsUtils.onEvent(context, "sign_share_by_facebook_fail");
                }
                ToastUtils.show(R.string.share_fail);
            }
        } else {
            final CommonDialog notInstallFBDialog = new CommonDialog(context);

            // With Google Play available, the button opens Facebook's store page. Otherwise the
            // text asks for a manual install, and the OK button does nothing more.
            if (AppInitializer.hasGooglePlay(context)) {
                notInstallFBDialog.setHtmlMessage(context.getString(R.string.facebook_not_install_tip) + "<br />" + context.getString(R.string.facebook_not_install_tip_googleplay));
                notInstallFBDialog.addButton(context.getString(R.string.facebook_not_install_goto_googleplay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppInitializer.openGooglePlay(context, FACEBOOK_PACKAGE);
                    }
                });
            } else {
                notInstallFBDialog.setHtmlMessage(context.getString(R.string.facebook_not_install_tip) + "<br />" + context.getString(R.string.facebook_not_install_tip_manual));
                notInstallFBDialog.addButton(context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }

            notInstallFBDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            notInstallFBDialog.setStyle(2);
            notInstallFBDialog.show();
        }
    }

    /**
     * Tweets the title, a space and clickUrl through Umeng; unlike shareTo, it ignores subTitle.
     * Outcomes go to callback, which may be null. A non-Activity context only shows the failure
     * toast, and callback is not called.
     */
    public void shareTwitter(final Context context, final ShareContent shareContent, final ShareCallback callback) {
        if (context instanceof Activity) {
            new ShareAction(((Activity) context))
                    .withText(shareContent.title + " " + shareContent.clickUrl)
                    .setPlatform(SHARE_MEDIA.TWITTER)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    })
                    .share();
        } else {
            ToastUtils.show(R.string.share_fail);
        }
    }

    /**
     * Null until the first Facebook share. After that it is the manager from the latest share,
     * which must receive the Activity's results for that share's callback to fire.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

}
