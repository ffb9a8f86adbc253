/*
 * Backs a RecyclerView of comments held in `comments`, which callers fill through getComments or
 * addComment and update through showLiked. Each bind fills one comment_item row and wires its
 * buttons. A like tap goes to CommentManager.likeComment only while the comment is not yet liked.
 * A delete tap goes to CommentManager.deleteComment with the row's statistics position. The
 * all-replies link opens CommentsDetailActivity with the comment's detail URL. The row never
 * changes its own like count; CommentsDetailActivity, for one, calls showLiked when a like event
 * arrives.
 */
package com.belrito.market.ui.comments;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.bean.Comment;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.business.CommentManager;
import com.belrito.market.business.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The comments of a resource, one row per comment: its author, time, text and likes, and a delete
 * button on the signed-in user's own comments. With a reply listener the rows are top-level
 * comments, each with a reply button, its newest replies and a link to its detail.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Hears a tap on a row's reply button. */
    public interface OnReplyListener {
        void onReply(Comment comment);
    }

    /**
     * The rows in display order. getComments hands out this same list, so a caller that changes it
     * directly must notify the adapter itself.
     */
    private final List<Comment> comments = new ArrayList<>();
    /**
     * The resource the comments belong to; it is passed unchanged, with resType, to every like and
     * delete call.
     */
    private final long resId;
    private final int resType;
    private final OnReplyListener replyListener;

    /**
     * replyListener null makes rows without the reply button, the replies and the detail link.
     */
    public CommentsAdapter(long resId, int resType, OnReplyListener replyListener) {
        this.resId = resId;
        this.resType = resType;
        this.replyListener = replyListener;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Inserts the comment at the given position and shows it.
     */
    public void addComment(int position, Comment comment) {
        // position must be from 0 to the current size inclusive, or List.add throws
        // IndexOutOfBoundsException; 0 puts the new comment at the top.
        comments.add(position, comment);
        notifyItemInserted(position);
    }

    /**
     * Shows the like on the row of the comment, unless its row shows it already.
     */
    public void showLiked(long commentId) {
        // Scans every row rather than stopping at the first match, so rows with a duplicate id are
        // all updated. The isPraise check keeps a repeated like from counting twice: agree 4
        // becomes 5 once, never 6.
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);
            if (comment.id == commentId && !comment.isPraise) {
                comment.isPraise = true;
                comment.agree++;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false));
    }

    /**
     * Also gives the comment its statistics position: the news comments, at its row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final Comment comment = comments.get(position);
        final Context context = holder.itemView.getContext();
        // Overwritten on every bind, so the tags follow the row's current place, one-based: row 0
        // gets positionIndex 1. The delete tap reads them later from the comment.
        comment.position = FunctionLog.POSITION_NEWS_COMMENTS;
        comment.positionIndex = position + 1;

        holder.name.setText(comment.userName);
        // addTime is in seconds.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(comment.addTime * 1000L)));
        holder.content.setText(comment.content);

        // The like label is formatted with the agree count, using the liked or the unliked string
        // by isPraise; setSelected lets the view's state drawables show the liked look.
        holder.like.setText(context.getString(comment.isPraise ? R.string.comment_liked : R.string.comment_like, comment.agree));
        holder.like.setSelected(comment.isPraise);
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an already liked comment does nothing, so this row never sends a second
                // like; the count changes only through showLiked.
                if (!comment.isPraise) {
                    CommentManager.likeComment(comment, context, resId, resType);
                }
            }
        });

        UserManager userManager = UserManager.getInstance();
        // Delete shows only for a signed-in user whose id equals the comment's userId. isLogin is
        // tested first, so getUserInfo is read only while signed in.
        boolean own = userManager.isLogin() && userManager.getUserInfo().id == comment.userId;
        holder.delete.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment with parentId 0 is top-level and is logged as a comment deletion; any
                // other parentId is logged as a reply deletion.
                CommentManager.deleteComment(context, comment, resId, resType, comment.position, comment.positionIndex,
                        comment.parentId == 0 ? FunctionLog.POSITION_TYPE_DELETE_COMMENT : FunctionLog.POSITION_TYPE_DELETE_REPLY);
            }
        });

        holder.reply.setVisibility(replyListener != null ? View.VISIBLE : View.GONE);
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyListener.onReply(comment);
            }
        });

        // Holders are recycled, so reply lines left from the comment this holder showed before are
        // removed before new ones are added.
        holder.replies.removeAllViews();
        boolean showReplies = replyListener != null && comment.replayComment != null && !comment.replayComment.isEmpty();
        holder.replies.setVisibility(showReplies ? View.VISIBLE : View.GONE);
        if (showReplies) {
            // One inflated line per entry in replayComment, in list order, showing that reply's
            // author and text through the comment_reply_line string.
            for (Comment reply : comment.replayComment) {
                TextView line = (TextView) LayoutInflater.from(context).inflate(R.layout.comment_reply_line, holder.replies, false);
                line.setText(context.getString(R.string.comment_reply_line, reply.userName, reply.content));
                holder.replies.addView(line);
            }
        }

        // Shown only in list mode and when replayNum is above zero; the count in its text comes
        // from replayNum, not from the size of replayComment.
        holder.allReplies.setVisibility(replyListener != null && comment.replayNum > 0 ? View.VISIBLE : View.GONE);
        holder.allReplies.setText(context.getString(R.string.comment_all_replies, comment.replayNum));
        holder.allReplies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen, which loads the comment and its replies from detailUrl.
                Intent intent = new Intent(context, CommentsDetailActivity.class);
                intent.putExtra(CommentsDetailActivity.EXTRA_URL, comment.detailUrl);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binds need no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView content;
        final TextView like;
        final TextView reply;
        final TextView delete;
        final LinearLayout replies;
        final TextView allReplies;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            like = (TextView) itemView.findViewById(R.id.tv_like);
            reply = (TextView) itemView.findViewById(R.id.tv_reply);
            delete = (TextView) itemView.findViewById(R.id.tv_delete);
            replies = (LinearLayout) itemView.findViewById(R.id.ll_replies);
            allReplies = (TextView) itemView.findViewById(R.id.tv_all_replies);
        }
    }
}
