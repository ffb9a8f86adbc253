/*
 * Plain event holder with one public int set once.
 */
package com.belrito.market.event;

/**
 * The notifications of the message type type were read.
 */
public class ReadMessageEvent {

    public int type;

    public ReadMessageEvent(int type) {
        this.type = type;
    }
}
