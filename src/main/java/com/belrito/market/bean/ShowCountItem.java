/*
 * Holds a single row index that the caller updates and reads.
 */
package com.belrito.market.bean;

/**
 * How far a row of the list was shown, reported when the list stops.
 */
public class ShowCountItem {

    public int lastShowPosition;
}
