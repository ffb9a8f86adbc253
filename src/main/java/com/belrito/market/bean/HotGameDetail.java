/*
 * Paged detail of one hot-game topic: the topic and its apps, on top of what AbsPager holds.
 */
package com.belrito.market.bean;

import java.io.Serializable;

public class HotGameDetail extends AbsPager implements Serializable {

    private static final long serialVersionUID = 1L;

    public int detailType;
    public boolean isGroup;

    public App[] apps;
    public HotGameTopic tag;
}
