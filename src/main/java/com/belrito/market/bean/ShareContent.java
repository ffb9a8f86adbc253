/*
 * Plain data a share is built from. Every field is public and set by the caller, and none is
 * required here.
 */
package com.belrito.market.bean;

/**
 * What a share posts: a title (subTitle, when set, replaces it in text-only shares), a link and an
 * optional image. drawableID names the target's icon when the target is chosen in advance.
 */
public class ShareContent {

    public int type;
    public String title;
    public String subTitle;
    public String imageUrl;
    public String clickUrl;
    public int drawableID;
}
