/*
 * Serializable model of one news or video item, with its position values and the requested
 * collected state.
 */
package com.belrito.market.bean;

import java.io.Serializable;

/**
 * A news or video item. isCollect holds the collected state the user asked for.
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String title;
    public String summary;
    /** The YouTube id of the item's video; empty for an item without one. */
    public String videoId;
    /** The count of top-level comments. */
    public int comment;
    /**
     * The same position values that DeleteCollectionParams carries.
     */
    public int position;
    public int positionIndex;
    public boolean isCollect;
}
