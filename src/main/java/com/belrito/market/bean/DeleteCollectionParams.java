/*
 * Names one collected resource by resId with its position values. The constructor only copies its
 * arguments.
 */
package com.belrito.market.bean;

/**
 * One item of a request that removes collected news.
 */
public class DeleteCollectionParams {

    public long resId;
    public int position;
    public int positionIndex;

    public DeleteCollectionParams(long resId, int position, int positionIndex) {
        this.resId = resId;
        this.position = position;
        this.positionIndex = positionIndex;
    }
}
