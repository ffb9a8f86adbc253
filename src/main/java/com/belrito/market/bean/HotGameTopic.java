/*
 * Serializable hot-game topic with a name, summary, icon, creation time, position data and URLs
 * for its detail and recommendation pages.
 */
package com.belrito.market.bean;

import java.io.Serializable;

public class HotGameTopic implements Serializable {

    private static final long serialVersionUID = 1L;

    public int tagId;
    public String tagName;

    public long createTime;
    public String summary;
    public String icon;

    public int tagType;
    public int position;
    public int positionIndex;

    public String tagDetailUrl;
    public String recommendUrl;

    public int detailType;
    public boolean isGroup;

}
