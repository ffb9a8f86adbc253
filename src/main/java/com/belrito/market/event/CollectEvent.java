/*
 * Event holder for a News item. The one-argument constructor sets revert to false, so only the
 * two-argument form can mark a revert.
 */
package com.belrito.market.event;

import com.belrito.market.bean.News;

/**
 * When revert is true, the event undoes a failed request, and MarketApplication sends nothing for
 * it.
 */
public class CollectEvent {

    public News news;
    public boolean revert;

    public CollectEvent(News news) {
        this(news, false);
    }

    public CollectEvent(News news, boolean revert) {
        this.news = news;
        this.revert = revert;
    }
}
