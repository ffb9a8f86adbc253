package com.belrito.market.event;

/**
 * Wraps a single int status code as an event payload.
 */
public class StatusEvent {

    public int status;

    public StatusEvent(int status) {
        this.status = status;
    }
}
