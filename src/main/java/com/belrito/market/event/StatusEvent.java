package com.belrito.market.event;

/**
 * Carries the user's coin count after it changed.
 */
public class StatusEvent {

    public int coin;

    public StatusEvent(int coin) {
        this.coin = coin;
    }
}
