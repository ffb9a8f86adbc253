package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for Umeng share's ShareAction: builds a share (text, media, platform, listener) and
 * hands it to the target app with an ACTION_SEND intent limited to the platform's package.
 * The listener hears onStart, then onResult once the app has taken the share, or onError when
 * the app is missing or refuses it; ACTION_SEND brings no answer back, so onCancel never comes.
 */
public class ShareAction {

    private final Activity activity;
    private String text;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sends the text (EXTRA_TEXT) and the media's image (EXTRA_STREAM: its URL, or its resource
     * as an android.resource URI) to the platform's app.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageOf(platform));
        intent.setType(media == null ? "text/plain" : "image/*");
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (media != null) {
            Uri image = media.url != null ? Uri.parse(media.url)
                    : Uri.parse("android.resource://" + activity.getPackageName() + "/" + media.resId);
            intent.putExtra(Intent.EXTRA_STREAM, image);
        }
        try {
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                throw new ActivityNotFoundException("no app of " + platform + " takes the share");
            }
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // Here onResult means only that the app was started with the share, unlike Umeng's
        // ShareAction, where it follows the platform's own reply.
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    /** The package of the platform's app. */
    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case TWITTER:
                return "com.twitter.android";
            case INSTAGRAM:
                return "com.instagram.android";
            default:
                throw new IllegalArgumentException("no app for " + platform);
        }
    }
}
