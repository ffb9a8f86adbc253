/*
 * Follow or unfollow request for an app. MarketApplication posts revert as true when it rolls back
 * a failed request, and its onFollow ignores such events.
 */
package com.belrito.market.event;

import com.belrito.market.bean.App;

public class FollowEvent {

    public App app;
    public boolean revert;

    public FollowEvent(App app) {
        this(app, false);
    }

    public FollowEvent(App app, boolean revert) {
        this.app = app;
        this.revert = revert;
    }
}
