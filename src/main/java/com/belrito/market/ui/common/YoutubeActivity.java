package com.belrito.market.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.ui.LoadingDialog;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.bean.Comment;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.News;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.CommentManager;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.business.UserManager;
import com.belrito.market.event.CommentEvent;
import com.belrito.market.event.CommentLikeEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.comments.CommentsAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.Arrays;

import rx.functions.Action1;

/**
 * A news item's video page with its comments. YouTube's player is not served, so the page shows
 * the video's place, whose full-screen button stands for the player's. The comments come a page at
 * a time; the box at the bottom adds a comment, or a reply to the comment whose reply button was
 * tapped.
 */
public class YoutubeActivity extends BaseActivity {

    /** The News item shown. */
    public static final String EXTRA_NEWS = "news";

    /** The resource type of a news item's comments. */
    public static final int RES_TYPE_NEWS = 2;

    private News mNews;
    private NestedScrollView mScrollView;
    private View mVideoView;
    private TextView mTvCommentCount;
    private TextView mTvNoComments;
    private RecyclerView mRvComments;
    private TextView mTvMoreComments;
    private EditText mEtComment;
    private CommentsAdapter mAdapter;
    /** The paging token of the next page of comments; null once the last page is shown. */
    private String mCallback;
    /** The comment the next one answers, or null for a top-level comment. */
    private Comment mReplyTo;
    private boolean mFullscreen;

    private final CommentManager.ItemCountListener mItemCountListener = new CommentManager.ItemCountListener() {
        @Override
        public void onSizeChanged(int oldSize, int newSize) {
            mTvNoComments.setVisibility(newSize == 0 ? View.VISIBLE : View.GONE);
        }
    };

    public static void open(Context context, News news) {
        Intent intent = new Intent(context, YoutubeActivity.class);
        intent.putExtra(EXTRA_NEWS, news);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        mNews = (News) getIntent().getSerializableExtra(EXTRA_NEWS);
        setTitle(mNews.title);

        mScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        mVideoView = findViewById(R.id.fl_video);
        mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        mTvNoComments = (TextView) findViewById(R.id.tv_no_comments);
        mRvComments = (RecyclerView) findViewById(R.id.rv_comments);
        mTvMoreComments = (TextView) findViewById(R.id.tv_more_comments);
        mEtComment = (EditText) findViewById(R.id.et_comment);

        mVideoView.setVisibility(TextUtils.isEmpty(mNews.videoId) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_video)).setText(getString(R.string.video_place, mNews.videoId));
        findViewById(R.id.tv_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullscreen(!mFullscreen);
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(mNews.title);
        ((TextView) findViewById(R.id.tv_summary)).setText(mNews.summary);
        showCommentCount();

        mAdapter = new CommentsAdapter(mNews.id, RES_TYPE_NEWS, new CommentsAdapter.OnReplyListener() {
            @Override
            public void onReply(Comment comment) {
                mReplyTo = comment;
                mEtComment.setHint(getString(R.string.comment_reply_hint, comment.userName));
                mEtComment.requestFocus();
            }
        });
        mRvComments.setLayoutManager(new LinearLayoutManager(this));
        mRvComments.setNestedScrollingEnabled(false);
        mRvComments.setAdapter(mAdapter);

        mTvMoreComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        RxBus.get().register(this);
        loadComments();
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
     * Back leaves full screen first, as the player does.
     */
    @Override
    public void onBackPressed() {
        if (mFullscreen) {
            setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Whether the video plays in fullscreen.
     */
    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * In full screen the video's place fills the page above the comment box.
     */
    private void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        params.height = fullscreen ? mScrollView.getHeight()
                : getResources().getDimensionPixelSize(R.dimen.video_place_height);
        mVideoView.setLayoutParams(params);
        ((TextView) findViewById(R.id.tv_fullscreen)).setText(fullscreen ? R.string.video_exit_fullscreen : R.string.video_fullscreen);
    }

    private void showCommentCount() {
        mTvCommentCount.setText(getString(R.string.comments_count, mNews.comment));
    }

    /**
     * Loads the next page of comments (the first while none is shown); a failed load keeps the
     * token, so "more" asks for the same page again.
     */
    private void loadComments() {
        addSubscription(NetUtils.getApi().getComments(mNews.id, RES_TYPE_NEWS, new PostCallback(mCallback))
                .compose(new RequestTransformer<RequestResult<Pager<Comment>>>())
                .subscribe(new Action1<RequestResult<Pager<Comment>>>() {
                    @Override
                    public void call(RequestResult<Pager<Comment>> result) {
                        if (result.code == 0 && result.result != null) {
                            mCallback = result.result.callback;
                            if (result.result.beans != null) {
                                int start = mAdapter.getComments().size();
                                mAdapter.getComments().addAll(Arrays.asList(result.result.beans));
                                mAdapter.notifyItemRangeInserted(start, result.result.beans.length);
                            }
                        } else {
                            ToastUtils.show(result.code == RequestTransformer.CODE_FAILED ? R.string.empty_network_error : R.string.empty_server_error);
                        }
                        mTvNoComments.setVisibility(mAdapter.getComments().isEmpty() ? View.VISIBLE : View.GONE);
                        mTvMoreComments.setVisibility(mCallback != null ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    /**
     * Sends the box's text as a comment, or as a reply to mReplyTo, once the user is logged in;
     * the stored comment goes out as a CommentEvent.
     */
    private void sendComment() {
        final String content = mEtComment.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.show(R.string.comment_empty);
            return;
        }
        UserManager userManager = UserManager.getInstance();
        if (!userManager.isLogin()) {
            userManager.startLogin(this);
            return;
        }

        final Comment comment = new Comment();
        comment.userId = userManager.getUserInfo().id;
        comment.userName = userManager.getUserInfo().nickname;
        comment.userAvatar = userManager.getUserInfo().avatar;
        comment.content = content;
        if (mReplyTo != null) {
            comment.parentId = mReplyTo.id;
            comment.toUserId = mReplyTo.userId;
            comment.toUserName = mReplyTo.userName;
        }
        final int type = comment.parentId == 0 ? FunctionLog.POSITION_TYPE_ADD_COMMENT : FunctionLog.POSITION_TYPE_ADD_REPLY;

        final LoadingDialog dialog = LoadingDialog.showLoading(this, null, null, true);
        addSubscription(NetUtils.getApi().addComment(mNews.id, RES_TYPE_NEWS, comment)
                .compose(new RequestTransformer<RequestResult<Comment>>())
                .subscribe(new Action1<RequestResult<Comment>>() {
                    @Override
                    public void call(RequestResult<Comment> result) {
                        dialog.dismiss();
                        if (result.code == 0 && result.result != null) {
                            EventStatistics.logComment(mNews.id, FunctionLog.POSITION_NEWS_COMMENTS, 1, type, FunctionLog.STATUS_SUCCESS);
                            mEtComment.setText(null);
                            mEtComment.setHint(R.string.comment_hint);
                            mReplyTo = null;
                            RxBus.get().post(new CommentEvent(result.result, mNews.id, false));
                        } else {
                            EventStatistics.logComment(mNews.id, FunctionLog.POSITION_NEWS_COMMENTS, 1, type, FunctionLog.STATUS_FAILED);
                            ToastUtils.show(R.string.comment_failed);
                        }
                    }
                }));
    }

    /**
     * A top-level comment added or deleted changes the count; the list follows through
     * CommentManager.updateComments.
     */
    @Subscribe
    public void onComment(CommentEvent event) {
        if (event.resId != mNews.id) {
            return;
        }
        if (event.comment.parentId == 0) {
            mNews.comment += event.deleted ? -1 : 1;
            showCommentCount();
        }
        CommentManager.updateComments(event, mRvComments, mItemCountListener, mScrollView, mTvCommentCount);
    }

    /**
     * Shows the like on the liked top-level comment.
     */
    @Subscribe
    public void onCommentLiked(CommentLikeEvent event) {
        if (event.resId != mNews.id) {
            return;
        }
        mAdapter.showLiked(event.commentId);
    }
}
