/*
 * Serializable hot-games section with a tag, an icon, display and detail settings, and the apps,
 * topics and banners it shows.
 */
package com.belrito.market.bean;

import java.io.Serializable;

public class HotGame implements Serializable {

    private static final long serialVersionUID = 1L;

    public int index;
    public String tagName;
    public int tagId;
    public String icon;
    public int position;

    public int positionIndex;
    public int showType;

    public String detailUrl;

    public int detailType;
    public boolean isGroup;

    public App[] apps;
    public HotGameTopic[] tags;
    public Banner[] banners;
}
