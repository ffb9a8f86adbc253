/*
 * String keys naming the main, discover and notification pages, plus a separate delete key.
 */
package com.belrito.market.event;

public class EventKeys {

    public static final String MAIN_PAGE = "EVENT_MAIN_PAGE";
    public static final String DISCOVER_PAGE = "EVENT_DISCOVER_PAGE";
    public static final String NOTIFICATION_PAGE = "EVENT_NOTIFICATION_PAGE";

    public static final String DELETE = "DELETE";

}
