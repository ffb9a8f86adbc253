/*
 * Bus event carrying a single integer count value.
 */
package com.belrito.market.event;

public class CountEvent {

    public int value;

    public CountEvent(int value) {
        this.value = value;
    }
}
