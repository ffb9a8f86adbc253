/*
 * Shows a list of missions in a RecyclerView, one mission_list_detail_item row each. A row shows
 * the mission's name, summary, credits, step progress and an icon chosen by task type. Each bind
 * also gives the mission the shared appInfo and the row's context, then lets the mission update
 * its own state and draw its controls into the row.
 */
package com.belrito.market.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrito.commonlib.base.BaseApplication;
import com.belrito.market.R;
import com.belrito.market.bean.MissionAbstract;
import com.belrito.market.bean.MissionSummary;
import com.belrito.market.business.MissionBusiness;

import java.util.ArrayList;
import java.util.List;

public class MissionDetailAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with the caller's list without copying it, so the
     * caller must notify the adapter after changing it; a null list yields zero rows.
     */
    private List<MissionAbstract> missions = new ArrayList<>();
    MissionSummary appInfo;

    public MissionDetailAdapter(List<MissionAbstract> missions) {
        this.missions = missions;
    }

    /**
     * Does not refresh rows that are already shown; only rows bound afterwards receive the new
     * value.
     */
    public void setAppInfo(MissionSummary appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_list_detail_item, parent, false);
        return new MissionItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips foreign holders and out-of-range positions, which can occur if the list shrinks
        // without notification.
        if (holder == null || !(holder instanceof MissionItemViewHolder) || missions == null || position >= missions.size()) {
            return;
        }

        Context context = holder.itemView.getContext();
        MissionItemViewHolder viewHolder = (MissionItemViewHolder) holder;
        MissionAbstract abstractMission = missions.get(position);
        viewHolder.title.setText(abstractMission.name);
        viewHolder.intro.setText(abstractMission.summary);

        // The credits row shows only for a positive value. For example, 0 credits hides it, while
        // 50 is formatted by MissionBusiness and inserted into the string resource.
        if (abstractMission.credits > 0) {
            viewHolder.credit.setText(BaseApplication.getInstance().getString(R.string.mission_list_item_credit,
                    MissionBusiness.getInstance().formatCredits(abstractMission.credits)));
            viewHolder.credit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.credit.setVisibility(View.GONE);
        }
        // Progress shows only for multi-step missions. For quantity 3 and finishNum 1, the step
        // string gets 1 and 3; for a quantity of 1 or less it is hidden.
        if (abstractMission.quantity > 1) {
            viewHolder.step.setText(BaseApplication.getInstance().getString(R.string.mission_list_item_step,
                    abstractMission.finishNum, abstractMission.quantity));
            viewHolder.step.setVisibility(View.VISIBLE);
        } else {
            viewHolder.step.setVisibility(View.GONE);
        }
        viewHolder.icon.setImageResource(MissionBusiness.getInstance().getTaskIcon(abstractMission.taskType));

        // The same mission object is updated on every bind, so it always holds the most recent
        // appInfo and context before updateMissionState and updateMissionUI run.
        abstractMission.setAppInfo(appInfo);
        abstractMission.setContext(context);
        abstractMission.updateMissionState();
        abstractMission.updateMissionUI(viewHolder.missionLayout);
    }

    @Override
    public int getItemCount() {
        return missions == null ? 0 : missions.size();
    }

    static class MissionItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mission_item_title)
        public TextView title;

        @BindView(R.id.mission_item_intro)
        public TextView intro;

        @BindView(R.id.mission_item_credit)
        public TextView credit;

        @BindView(R.id.mission_item_step)
        public TextView step;

        @BindView(R.id.mission_item_icon)
        public ImageView icon;

        @BindView(R.id.action_layout)
        public ViewGroup actionLayout;

        @BindView(R.id.mission_item_layout)
        public ViewGroup missionLayout;

        public MissionItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
