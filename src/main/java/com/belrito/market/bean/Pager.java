/*
 * Generic page that RequestResult.changeToPager fills from any typed result.
 */
package com.belrito.market.bean;

/**
 * A page whose items are in beans.
 */
public class Pager<T> extends AbsPager {

    private static final long serialVersionUID = 1L;

    /**
     * Its runtime type is whatever array changeToPager found, and it may be null.
     */
    public T[] beans;
}
