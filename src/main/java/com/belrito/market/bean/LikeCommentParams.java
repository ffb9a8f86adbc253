/*
 * Has no constructor: the caller sets each field before the body is sent.
 */
package com.belrito.market.bean;

/**
 * Request body that likes a comment; userId is the comment's author.
 */
public class LikeCommentParams {

    public long commentId;
    public long resId;
    public int resType;
    public long userId;
    public long parentId;
    public String content;
}
