/*
 * Plain event holder. deleted tells a removal from an addition, and resId names the resource whose
 * comments changed; all three values come from the constructor.
 */
package com.belrito.market.event;

import com.belrito.market.bean.Comment;

/**
 * A comment or reply added to, or deleted from, the resource resId.
 */
public class CommentEvent {

    public Comment comment;
    public long resId;
    public boolean deleted;

    public CommentEvent(Comment comment, long resId, boolean deleted) {
        this.comment = comment;
        this.resId = resId;
        this.deleted = deleted;
    }
}
