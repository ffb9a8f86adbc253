/*
 * Event carrying a single boolean value.
 */
package com.belrito.market.event;

public class FlagEvent {

    public boolean value;

    public FlagEvent(boolean value) {
        this.value = value;
    }
}
