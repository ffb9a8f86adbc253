/*
 * A ranking page; changeToPager("apps") turns it into a Pager of apps.
 */
package com.belrito.market.bean;

/**
 * A page of a ranking, apps in rank order.
 */
public class AppRankResult extends AbsPager {

    private static final long serialVersionUID = 1L;

    public App[] apps;
}
