package com.belrito.market.ui.discover;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.News;

/**
 * Rows of news and videos: the title, the summary, a video mark, the comment count and the collect
 * button, whose taps go to the listener.
 */
public class NewsAdapter extends BaseListAdapter<News, NewsAdapter.ViewHolder> {

    /** Hears a tap on a row's collect button. */
    public interface OnCollectClickListener {
        void onCollectClick(News news);
    }

    private final OnCollectClickListener collectListener;

    public NewsAdapter(OnCollectClickListener collectListener) {
        this.collectListener = collectListener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.news_item;
    }

    @Override
    protected ViewHolder createHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(final News news, ViewHolder holder, int position) {
        holder.title.setText(news.title);
        holder.summary.setText(news.summary);
        holder.video.setVisibility(TextUtils.isEmpty(news.videoId) ? View.GONE : View.VISIBLE);
        holder.comments.setText(holder.itemView.getContext().getString(R.string.news_comments, news.comment));
        holder.collect.setText(news.isCollect ? R.string.news_collected : R.string.news_collect);
        holder.collect.setSelected(news.isCollect);
        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectListener.onCollectClick(news);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final TextView video;
        final TextView comments;
        final TextView collect;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            summary = (TextView) itemView.findViewById(R.id.tv_summary);
            video = (TextView) itemView.findViewById(R.id.tv_video);
            comments = (TextView) itemView.findViewById(R.id.tv_comment_count);
            collect = (TextView) itemView.findViewById(R.id.tv_collect);
        }
    }
}
