/*
 * Loads one comment by URL, then shows it and its replies in a CommentsAdapter built without a
 * reply listener, so the rows have no reply button, reply lines or detail link. The activity
 * registers on RxBus in onCreate and unregisters in onDestroy. Between the two, bus events keep
 * the list in step: a like event marks the matching row, and a delete event removes a reply row or
 * closes the screen. Both handlers do nothing until a load succeeds and mComment is set.
 */
package com.belrito.market.ui.comments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.R;
import com.belrito.market.bean.Comment;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.event.CommentEvent;
import com.belrito.market.event.CommentLikeEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import rx.functions.Action1;

/**
 * One comment with its replies, opened with the comment's detail URL in the extra "URL". Each row
 * can be liked, and deleted by its author; deleting the comment itself closes the screen.
 */
public class CommentsDetailActivity extends BaseActivity {

    public static final String EXTRA_URL = "URL";

    private RecyclerView mRvComments;
    private TextView mTvState;
    /** The comment shown, once loaded. */
    private Comment mComment;
    private CommentsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_detail);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.comment_detail_title);

        mRvComments = (RecyclerView) findViewById(R.id.rv_comments);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mRvComments.setLayoutManager(new LinearLayoutManager(this));

        // Registered before the load starts, so events that arrive while it runs reach the
        // handlers, which ignore them until mComment is set.
        RxBus.get().register(this);
        loadDetail(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the comment, then its replies; a failed load shows the network or server message.
     */
    private void loadDetail(String url) {
        addSubscription(NetUtils.getApi().getCommentDetail(url)
                .compose(new RequestTransformer<RequestResult<Comment>>())
                .subscribe(new Action1<RequestResult<Comment>>() {
                    @Override
                    public void call(RequestResult<Comment> result) {
                        // Only code 0 with a non-null result counts as success; any other outcome
                        // leaves the list empty and shows mTvState with one of two messages.
                        if (result.code == 0 && result.result != null) {
                            mComment = result.result;
                            // The adapter is made only once the comment arrives, because it needs
                            // the comment's resId and resType. Null for the listener puts the rows
                            // in detail mode.
                            mAdapter = new CommentsAdapter(mComment.resId, mComment.resType, null);
                            // The comment itself is row 0 and its replies follow in server order.
                            // The list is filled before setAdapter, so no notify call is needed.
                            mAdapter.getComments().add(mComment);
                            if (mComment.replayComment != null) {
                                mAdapter.getComments().addAll(mComment.replayComment);
                            }
                            mRvComments.setAdapter(mAdapter);
                            mTvState.setVisibility(View.GONE);
                        } else {
                            // CODE_FAILED picks the network message. Every other failure,
                            // including code 0 with a null result, picks the server message.
                            mTvState.setText(result.code == RequestTransformer.CODE_FAILED ? R.string.empty_network_error : R.string.empty_server_error);
                            mTvState.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * A deleted reply leaves the list; the deleted comment itself closes the screen.
     */
    @Subscribe
    public void onComment(CommentEvent event) {
        // Events for another resource, events that are not deletions, and events that arrive
        // before the load are all ignored.
        if (mComment == null || event.resId != mComment.resId || !event.deleted) {
            return;
        }
        // The shown comment is matched by id. A reply is removed with List.remove, which uses
        // Comment.equals, so a reply that equals nothing in the list changes neither the rows nor
        // replayNum.
        if (event.comment.id == mComment.id) {
            finish();
        } else if (mAdapter.getComments().remove(event.comment)) {
            // In detail mode the adapter hides the all-replies link, so this count changes no
            // visible text on this screen.
            mComment.replayNum--;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onCommentLiked(CommentLikeEvent event) {
        if (mComment == null || event.resId != mComment.resId) {
            return;
        }
        // showLiked finds the row by id, so either the comment or any of its replies can be
        // marked.
        mAdapter.showLiked(event.commentId);
    }
}
