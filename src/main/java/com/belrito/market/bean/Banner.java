/*
 * Serializable banner: an image and a title, plus where a tap leads, given by a redirect type with
 * a URL or a resource.
 */
package com.belrito.market.bean;

import java.io.Serializable;

public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;

    public int redirectType;
    public String pic;
    public String title;
    public String redirectUrl;
    public long resId;
    public int resType;
}
