// Placeholder: filled by the Earn issue.
package com.belrito.market.bean;

import android.content.Context;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * One task of an offer. The fields are the server's; the methods draw the task's state and are
 * placeholders until the Earn issue.
 */
public class MissionAbstract implements Serializable {

    private static final long serialVersionUID = 1L;

    public int offerId;
    public int taskType;
    public int taskStatus;
    public String name;
    public String summary;
    public int credits;
    public double totalCredits;
    public int quantity;
    public int finishNum;

    /**
     * The offer this task belongs to, set by setAppInfo when the task is bound.
     */
    public transient App mApp;

    public void setAppInfo(MissionSummary appInfo) {
        this.mApp = appInfo;
    }

    public void setContext(Context context) {
    }

    public void updateMissionState() {
    }

    public void updateMissionUI(ViewGroup missionLayout) {
    }
}
