/*
 * Pairs a string tag with a count. TYPE_PRIMARY and TYPE_SECONDARY are constants defined alongside
 * them.
 */
package com.belrito.market.event;

public class ValueTag {

    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    public String tag;
    public int count;

    public ValueTag(String tag, int count) {
        this.tag = tag;
        this.count = count;
    }
}
