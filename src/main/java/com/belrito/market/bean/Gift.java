/*
 * Serializable gift model from the server: counts and credits, URLs, the encoded code, a status
 * value and flags for what the user has done.
 */
package com.belrito.market.bean;

import java.io.Serializable;

/**
 * A gift of an app. status 1 is expired, 2 open for reservation, 3 running and 4 starting soon;
 * code holds the taken code as the server encoded it.
 */
public class Gift implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public String detailUrl;
    public String activeUrl;
    public String useMethod;
    public String code;
    public int status;
    public int receiveAction;
    /**
     * quantity and usedQuantity are separate counts; nothing here keeps usedQuantity at or below
     * quantity.
     */
    public int quantity;
    public int usedQuantity;
    public int credits;
    public boolean isGet;
    public boolean isExchange;
    public boolean isBespeak;
    /** The gift's app, in the exchange centre's list; a gift card has none. */
    public App app;
}
