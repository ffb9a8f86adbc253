/*
 * Handles comment actions for one resource: deleting a comment after a confirmation dialog, liking
 * a comment, and applying a posted or deleted comment to the list behind a CommentsAdapter.
 * deleteComment and likeComment call the network API, show a loading dialog while the request runs
 * and log the outcome through EventStatistics. On result code 0 they post a CommentEvent or a
 * CommentLikeEvent on RxBus. updateComments receives CommentEvent data, edits the adapter's list
 * in place, notifies the adapter and reports top-level count changes through ItemCountListener. It
 * requires the RecyclerView's adapter to be a CommentsAdapter and its context to be a
 * YoutubeActivity, since both are cast.
 */
package com.belrito.market.business;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.ThreadUtils;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.commonlib.ui.LoadingDialog;
import com.belrito.market.R;
import com.belrito.market.bean.Comment;
import com.belrito.market.bean.DeleteCommentParams;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.LikeCommentParams;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.event.CommentEvent;
import com.belrito.market.event.CommentLikeEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.comments.CommentsAdapter;
import com.belrito.market.ui.common.AlertDialog;
import com.belrito.market.ui.common.YoutubeActivity;

import java.util.List;

import rx.functions.Action1;

public class CommentManager {

    /**
     * Nothing is sent until the positive button is pressed. The context must be a FragmentActivity
     * because of the cast. position, positionIndex and eventType only feed
     * EventStatistics.logComment, whose last argument is 1 on success and 2 on failure. The
     * request carries the current user's id along with the comment's id and parentId.
     */
    public static void deleteComment(final Context context, final Comment comment,
                                     final long resId, final int resType,
                                     final int position, final int positionIndex, final int eventType) {
        new AlertDialog.Builder((FragmentActivity) context)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The loading dialog is created only after confirmation. It is dismissed
                        // before the result code is checked, so it closes on both outcomes.
                        final Dialog loadingDialog = LoadingDialog.create(context, null, null, true);
                        loadingDialog.show();
                        NetUtils.getApi().deleteComment(new DeleteCommentParams(resId, resType
                                , UserManager.getInstance().getUserInfo().id
                                , comment.id
                                , comment.parentId))
                                .compose(new RequestTransformer<RequestResult<Void>>(0))
                                .subscribe(new Action1<RequestResult<Void>>() {
                                    @Override
                                    public void call(RequestResult<Void> result) {
                                        loadingDialog.dismiss();
                                        // Only code 0 counts as success. Every other code,
                                        // including RequestTransformer's failure code, shows the
                                        // failure toast and posts no event.
                                        if (result.code == 0) {
                                            EventStatistics.logComment(resId, position, positionIndex,eventType,1);
                                            ToastUtils.show(R.string.delete_comment_success);
                                            // deleted is true here, which sends updateComments
                                            // into its removal branch.
                                            RxBus.get().post(new CommentEvent(comment, resId, true));
                                        } else {
                                            EventStatistics.logComment(resId, position, positionIndex,eventType,2);
                                            ToastUtils.show(R.string.delete_comment_failed);
                                        }
                                    }
                                });
                    }
                }, ContextCompat.getColor(context, R.color.blue_accent))
                .setNegativeButton(R.string.cancel, null)
                .setMessage(R.string.delete_comment_confirm).create().show();
    }

    /**
     * updateComments reports the top-level list size before and after a change. For example,
     * deleting a top-level comment from a list of 5 reports (5, 4).
     */
    public interface ItemCountListener {
        void onSizeChanged(int oldSize, int newSize);
    }

    /**
     * Scrolls vertically so that the top of the given view lines up with the top of the scroll
     * view, with x kept at 0. The scroll is routed through ThreadUtils.runOnUiThread.
     */
    private static void scrollToView(final NestedScrollView scrollView, final View to) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, to.getTop());
            }
        });
    }

    /**
     * A comment with a non-zero parentId is a reply. Replies go into, or come out of, the reply
     * list of the top-level comment whose id matches. If no parent matches, the list is left
     * unchanged and only the adapter refresh runs. Top-level additions always go in at index 0.
     */
    public static void updateComments(CommentEvent event, RecyclerView rvComments, ItemCountListener itemCountListener
            , final NestedScrollView scrollView, final View focusView) {
        final CommentsAdapter adapter = (CommentsAdapter) rvComments.getAdapter();
        YoutubeActivity activity = (YoutubeActivity) rvComments.getContext();

        List<Comment> comments = adapter.getComments();
        int oldSize = comments.size();
        if (event.deleted) {
            // Reply changes never alter the top-level count, so the listener is not called on this
            // path. The loop stops at the first parent with a matching id.
            if (event.comment.parentId != 0) {
                for (Comment comment : comments) {
                    if (comment.id == event.comment.parentId) {
                        comment.deleteReply(event.comment);
                        break;
                    }
                }
            } else {
                // Removal depends on Comment equality with the event's instance. The listener
                // fires only when something was actually removed, for example (4, 3).
                if (comments.remove(event.comment)) {
                    itemCountListener.onSizeChanged(oldSize, oldSize - 1);
                }
            }
            // A full refresh is used because a reply deletion changes the contents of an existing
            // row rather than the number of rows.
            adapter.notifyDataSetChanged();
        } else {
            if (activity.isFullscreen()) {
                // In fullscreen the view jumps to focusView before the list is changed.
                scrollView.scrollTo(0, focusView.getTop());
            }
            if (event.comment.parentId != 0) {
                for (Comment comment : comments) {
                    if (comment.id == event.comment.parentId) {
                        comment.addReply(event.comment);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // The adapter list stores the object returned by clone() rather than the instance
                // carried by the event.
                final Comment newComment = (Comment) event.comment.clone();
                // There are three cases: an empty list, a list of exactly three, and any other
                // size.
                if (comments.size() == 0) {
                    // The listener reports (0, 1) before the comment is actually inserted.
                    itemCountListener.onSizeChanged(0, 1);
                    if (activity.isFullscreen()) {
                        // The insert, its notifyItemInserted(0) and the scroll are queued
                        // together, so the list change and its notification happen in the same
                        // UI-thread step.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.getComments().add(0, newComment);
                                adapter.notifyItemInserted(0);
                                scrollToView(scrollView, focusView);
                            }
                        });
                    } else {
                        adapter.addComment(0, newComment);
                    }
                } else if (comments.size() == 3){
                    if (activity.isFullscreen()) {
                        // In fullscreen the removal is applied and notified at once, while the
                        // insertion is posted to the UI thread.
                        comments.remove(2);
                        adapter.notifyItemRemoved(2);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.getComments().add(0, newComment);
                                adapter.notifyItemInserted(0);
                                scrollToView(scrollView, focusView);
                            }
                        });
                    } else {
                        comments.remove(2);
                        comments.add(0, newComment);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // For any other size the list simply grows, and the listener gets (n, n + 1),
                    // for example (1, 2).
                    itemCountListener.onSizeChanged(oldSize, oldSize + 1);
                    if (activity.isFullscreen()) {
                        comments.add(0, newComment);
                        adapter.notifyItemInserted(0);
                        scrollToView(scrollView, focusView);
                    } else {
                        adapter.addComment(0, newComment);
                    }
                }
            }
        }
    }


    /**
     * The request fields are copied from the comment, with userId taken from comment.userId.
     * Outcomes are logged with the comment's own position and positionIndex under
     * FunctionLog.POSITION_TYPE_PRAISE, using status 1 for success and 2 for failure.
     */
    public static final void likeComment(final Comment comment, final Context context, final long resId, int resType) {
        LikeCommentParams likeCommentParams = new LikeCommentParams();
        likeCommentParams.commentId = comment.id;
        likeCommentParams.resId = resId;
        likeCommentParams.content = comment.content;
        likeCommentParams.resType = resType;
        likeCommentParams.userId = comment.userId;
        likeCommentParams.parentId = comment.parentId;

        final Dialog dialog = LoadingDialog.create(context, true);

        dialog.show();
        NetUtils.getApi().likeComment(likeCommentParams)
                .compose(new RequestTransformer<RequestResult<Void>>(0))
                .subscribe(new Action1<RequestResult<Void>>() {
                    @Override
                    public void call(RequestResult<Void> result) {
                        // Any exception thrown by dismiss is swallowed, so the result below is
                        // still handled.
                        try {
                            dialog.dismiss();
                        }catch (Exception e){

                        }
                        // There are three outcomes. Code 0 posts CommentLikeEvent(resId,
                        // comment.id). CODE_FAILED shows the network-failure toast. Any other code
                        // shows the generic failure toast. Both failure branches log the same
                        // analytics event.
                        if (result.code == 0) {
                            RxBus.get().post(new CommentLikeEvent(resId, comment.id));
                            EventStatistics.logComment(resId, comment.position, comment.positionIndex,FunctionLog.POSITION_TYPE_PRAISE,1);
                            AnalyticsUtils.onEvent(context,"comment_praise_success");
                        } else if (result.code == RequestTransformer.CODE_FAILED){
                            AnalyticsUtils.onEvent(context,"comment_praise_failed");
                            EventStatistics.logComment(resId, comment.position, comment.positionIndex,FunctionLog.POSITION_TYPE_PRAISE,2);
                            ToastUtils.show(R.string.comment_like_failed_network);
                        }else {
                            AnalyticsUtils.onEvent(context,"comment_praise_failed");
                            EventStatistics.logComment(resId, comment.position, comment.positionIndex,FunctionLog.POSITION_TYPE_PRAISE,2);
                            ToastUtils.show(R.string.comment_like_failed);
                        }
                    }
                });
    }
}
