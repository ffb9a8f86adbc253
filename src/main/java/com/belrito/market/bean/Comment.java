/*
 * Serializable comment on a resource, holding its author, content, counts and a short preview of
 * replies. addReply and deleteReply keep replayNum as the total reply count, while replayComment
 * holds at most MAX_REPLY_COUNT previews. Equality, and therefore list removal, goes by id.
 */
package com.belrito.market.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable, Cloneable {

    public static final int MAX_REPLY_COUNT = 2;

    private static final long serialVersionUID = 1L;

    public long id;
    /** The resource (news item or app) the comment is on, and its type. */
    public long resId;
    public int resType;
    public long userId;
    public String userName;
    public String userAvatar;
    public String content;
    public long addTime;
    public String detailUrl;
    public long parentId;
    public int agree;
    public int replayNum;

    public List<Comment> replayComment;
    public long toUserId;
    public String toUserName;
    public boolean isPraise;
    public int position;
    public int positionIndex;
    public int status;

    /**
     * Keeps the two newest replies, newest first. For example, with [B], adding C gives [C, B],
     * and then adding D gives [D, C] and drops B. A new list is built on each call, so a list the
     * caller held earlier keeps its old contents.
     */
    public void addReply(Comment comment) {

        replayNum++;
        if (replayComment == null || replayComment.isEmpty()) {
            replayComment = new ArrayList<>();
            replayComment.add(comment);
        } else {
            Comment bottomComment = replayComment.get(0);
            replayComment = new ArrayList<>();
            replayComment.add(comment);
            replayComment.add(bottomComment);
        }
    }

    /**
     * Removal matches by id through equals, and replayNum drops by one on each call.
     */
    public void deleteReply(Comment comment) {

        replayNum--;
        replayComment.remove(comment);
    }

    @Override
    public boolean equals(Object comment) {
        return (comment instanceof Comment)
                && (((Comment) comment).id == id);
    }

    /**
     * super.clone copies fields shallowly, so the copy shares the same replayComment list as the
     * original.
     */
    @Override
    public Object clone() {
        Comment comment = null;
        try {
            comment = (Comment) super.clone();
        } catch (CloneNotSupportedException e) {
            // should not happen
            e.printStackTrace();
        }

        return comment;
    }
}
