/*
 * Every field is set once by the constructor and sent as the body. Nothing here checks that the
 * ids belong together.
 */
package com.belrito.market.bean;

/**
 * Request body that deletes a comment or reply of a resource.
 */
public class DeleteCommentParams {

    public long resId;
    public int resType;
    public long userId;
    public long commentId;
    public long parentId;

    public DeleteCommentParams(long resId, int resType, long userId, long commentId, long parentId) {
        this.resId = resId;
        this.resType = resType;
        this.userId = userId;
        this.commentId = commentId;
        this.parentId = parentId;
    }
}
