/*
 * Selected flag for the list item at a given position.
 */
package com.belrito.market.event;

public class ItemState {

    public static final int TYPE_ITEM = 1;

    public int position;
    public boolean selected;

    public ItemState(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }
}
