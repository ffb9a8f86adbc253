/*
 * Plain event holder carrying the resource id and comment id set by its constructor, in public
 * mutable fields.
 */
package com.belrito.market.event;

/**
 * The comment commentId of the resource resId was liked.
 */
public class CommentLikeEvent {

    public long resId;
    public long commentId;

    public CommentLikeEvent(long resId, long commentId) {
        this.resId = resId;
        this.commentId = commentId;
    }
}
