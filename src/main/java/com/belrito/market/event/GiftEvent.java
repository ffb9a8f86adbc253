/*
 * Event that pairs a gift with the app it belongs to.
 */
package com.belrito.market.event;

import com.belrito.market.bean.App;
import com.belrito.market.bean.Gift;

public class GiftEvent {

    public App app;
    public Gift gift;

    public GiftEvent(App app, Gift gift) {
        this.app = app;
        this.gift = gift;
    }
}
