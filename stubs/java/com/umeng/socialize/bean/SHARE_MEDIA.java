package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's SHARE_MEDIA: the platforms the app shares to through Umeng.
 */
public enum SHARE_MEDIA {
    /**
     * Only two platforms, unlike Umeng's SHARE_MEDIA, which lists many.
     */
    TWITTER,
    INSTAGRAM
}
