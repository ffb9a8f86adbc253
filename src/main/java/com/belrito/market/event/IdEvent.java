/*
 * Event carrying a single long id.
 */
package com.belrito.market.event;

public class IdEvent {

    public long id;

    public IdEvent(long id) {
        this.id = id;
    }
}
