/*
 * A Featured page with two arrays; changeToPager("apps") keeps the apps and the callback but drops
 * tags.
 */
package com.belrito.market.bean;

/**
 * A page of the Featured list: apps, and tag rows that go between them before the app at each
 * tag's index.
 */
public class FeaturedResult extends AbsPager {

    private static final long serialVersionUID = 1L;

    public App[] apps;
    public HotGame[] tags;
}
