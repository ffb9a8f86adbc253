/*
 * Lists notification messages of one type, fetched page by page from the server, and marks that
 * type as read. onActivityCreated reads the type (1 unless the arguments say otherwise), styles
 * the list, loads the first page unless the fragment was restored, and registers on the RxBus.
 * loadMessages fetches pages using the cursor kept in nextCallback, and after the first page
 * either calls loadUnreadCount at once or leaves it to onTabChanged. loadUnreadCount sends the
 * read request at most once per instance and posts a ReadMessageEvent when it succeeds.
 * NotificationListAdapter binds each message into a VH and opens the comment detail when a row is
 * clicked.
 */
package com.belrito.market.ui.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.ThreadUtils;
import com.belrito.market.R;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.NotificationMessage;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.event.EventKeys;
import com.belrito.market.event.ReadMessageEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.comments.CommentsDetailActivity;
import com.belrito.market.ui.common.BaseListFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import rx.functions.Action1;

public class NotificationFragment extends BaseListFragment<NotificationMessage> {
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    /**
     * Paging cursor taken from the last page received, and sent back in a PostCallback to ask for
     * the next one. It stays null until the first page arrives, which is how the response handler
     * recognises the first page.
     */
    private String nextCallback;
    /**
     * Message type sent with both requests: 1 when no argument is given, and 3 for the second tab
     * the activity creates.
     */
    private int messageType;
    private boolean refreshOnVisible;
    /**
     * Set before the read request goes out and never cleared here, so later tab switches don't
     * repeat the request, even if it failed.
     */
    private boolean unreadRequested;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        messageType = 1;
        if (getArguments() != null)
            messageType = getArguments().getInt(EXTRA_MESSAGE_TYPE, 1);

        // Only load-more paging is on; pull-to-refresh stays off.
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        setEmptyText(false, getString(R.string.no_notifications), R.drawable.no_account_history);

        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_color_gray));
        // Top padding with clipping turned off leaves a gap above the first row that scrolls away
        // with the list.
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.notification_tab_space), 0, 0);
        recyclerView.setClipToPadding(false);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.main_diver_color)
                .sizeResId(R.dimen.diver_line)
                .build());

        // A restored fragment skips the first request.
        if (!restored) {
            loadMessages();
        }

        // Registration happens after the view exists and is undone in onDestroyView, so tab events
        // reach only fragments that have a live view.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag(EventKeys.NOTIFICATION_PAGE)
            }
    )
    public void onTabChanged(Fragment fragment) {
        // Every registered fragment gets each tab event, so each one ignores events meant for
        // another page.
        if (fragment.equals(this)) {
            loadUnreadCount();
        }
    }

    private void loadUnreadCount() {
        if (!unreadRequested) {
            unreadRequested = true;
            NetUtils.getApi().readNotifications(true, messageType)
                    .compose(new RequestTransformer<>(0))
                    .subscribe(new Action1<RequestResult<Map<String, Integer>>>() {
                        @Override
                        public void call(RequestResult<Map<String, Integer>> result) {
                            // Only a code of 0 counts as success, and only then is the read event
                            // posted, tagged with this fragment's type.
                            if (result.code == 0)
                                RxBus.get().post(new ReadMessageEvent(messageType));
                        }
                    });
        }
    }

    @Override
    protected void onRefresh() {
        loadMessages();
    }

    @Override
    protected void onLoadMore() {
        loadMessages();
    }

    private void loadMessages() {
        // onRefresh and onLoadMore both end up here, and both send the current cursor, so each
        // asks for the page after the last one received.
        addSubscription(NetUtils.getApi().getNotifications(messageType, new PostCallback(nextCallback))
                .compose(new RequestTransformer<>())
                .subscribe(new Action1<RequestResult<Pager<NotificationMessage>>>() {
                    @Override
                    public void call(RequestResult<Pager<NotificationMessage>> result) {
                        if (result.code == 0 && result.result != null) {
                            //first page loaded
                            if (nextCallback == null) {
                                // Type 1 marks itself read as soon as its first page loads. Other
                                // types do so only if they are visible now; otherwise they wait
                                // for onTabChanged. Example: the type 3 tab, loaded while off
                                // screen, reads only once the activity posts it on page selection.
                                if (messageType == 1) {
                                    loadUnreadCount();
                                } else if (getUserVisibleHint()) {
                                    loadUnreadCount();
                                } else {
                                    refreshOnVisible = true;
                                }
                            }

                            // The cursor advances only on success, so a failed page is requested
                            // again on the next load.
                            nextCallback = result.result.callback;

                            // Success and failure are both reported under the notifications
                            // position, and a failure also carries the response code.
                            EventStatistics.report(FunctionLog.POSITION_NOTIFICATIONS, 2, 1);
                        } else {
                            EventStatistics.reportWithCode(FunctionLog.POSITION_NOTIFICATIONS, 2, 2, String.valueOf(result.code));
                        }

                        // Runs on both paths, so the base list gets either the page or the failed
                        // result.
                        showResult(result);
                    }
                }));
    }

    /**
     * Row views for one message, found by ButterKnife in the message_item layout.
     */
    static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        public TextView title;
        @BindView(R.id.iv_message_icon)
        public ImageView messageIcon;
        @BindView(R.id.tv_content)
        public TextView content;
        @BindView(R.id.tv_date_time)
        public TextView dateTime;
        @BindView(R.id.tv_action_tips)
        public TextView actionTips;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * getLayoutId and createHolder supply the row layout and holder for the message rows.
     */
    static class NotificationListAdapter extends BaseListAdapter {
        @Override
        protected void bindViewHolder(Serializable item, RecyclerView.ViewHolder holder, int position) {
            bindMessage((NotificationMessage) item, (VH) holder, position);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.message_item;
        }

        protected VH createHolder(View view, int viewType) {
            return new VH(view);
        }

        protected void bindMessage(final NotificationMessage message, final VH holder, int position) {
            holder.title.setText(message.title);

            holder.content.setText(message.content);
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            // publishTime holds seconds. Multiplying by 1000L in long arithmetic gives the
            // milliseconds that Date needs without int overflow, e.g. 90 becomes 90000.
            holder.dateTime.setText(format.format(new Date(message.publishTime * 1000L)));

            // The icon is selected while the message is unread and deselected once it has been
            // read.
            holder.messageIcon.setSelected(!message.isRead);

            // Type 1 offers a reply, and every other type shows the view label.
            switch (message.actionType) {
                case 1:
                    holder.actionTips.setText(R.string.reply);
                    break;
                case 2:
                    holder.actionTips.setText(R.string.notification_view);
                    break;
                default:
                    holder.actionTips.setText(R.string.notification_view);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only types 1 and 2 open the comment detail for the message's URL; any other
                    // type is just marked read.
                    switch (message.actionType) {
                        case 1:
                        case 2:
                            final Context context = v.getContext();

                            AnalyticsUtils.onEvent(context, "notifications_view_comment");

                            Intent intent = new Intent(context, CommentsDetailActivity.class);
                            intent.putExtra(CommentsDetailActivity.EXTRA_URL, message.detailUrl);
                            context.startActivity(intent);
                            break;
                    }

                    //delay for animation play end
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The read flag is set on the message object itself, so a later rebind
                            // of this row keeps the icon deselected.
                            message.isRead = true;
                            holder.messageIcon.setSelected(false);
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new NotificationListAdapter();
    }
}
