/*
 * Plain serializable notification model with no behaviour.
 */
package com.belrito.market.bean;

import java.io.Serializable;

/**
 * One notification. publishTime is in seconds; actionType 1 and 2 open the comment at detailUrl.
 */
public class NotificationMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    /**
     * In seconds: multiply by 1000 for a Java millisecond time, so 1500 becomes 1500000.
     */
    public long publishTime;
    public boolean isRead;
    public int actionType;
    public String detailUrl;
}
