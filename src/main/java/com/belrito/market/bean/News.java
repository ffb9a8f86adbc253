package com.belrito.market.bean;

import java.io.Serializable;

/**
 * A news or video item. isCollect holds the collected state the user asked for.
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public int position;
    public int positionIndex;
    public boolean isCollect;
}
