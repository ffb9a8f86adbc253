// Placeholder: filled by the Discover issue.
package com.belrito.market.ui.comments;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belrito.market.bean.Comment;

import java.util.List;

/**
 * The comments of a resource, one row per top-level comment.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Comment> getComments() {
        return null;
    }

    /**
     * Inserts the comment at the given position and shows it.
     */
    public void addComment(int position, Comment comment) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
