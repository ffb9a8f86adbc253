/*
 * Task bean that also drives its row's action button. The row code must call setAppInfo and
 * setContext, then updateMissionState, then updateMissionUI, because updateMissionUI reads state,
 * which stays STATE_INSTALL (0) until updateMissionState runs. mApp, context and state are
 * transient, so a deserialized task has them null or 0 and must be bound again. A claim click goes
 * to MissionBusiness.claim, which sets taskStatus to 3 and posts the events that redraw the row.
 */
package com.belrito.market.bean;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrito.commonlib.utils.ActivityUtils;
import com.belrito.market.R;
import com.belrito.market.business.MissionBusiness;
import com.belrito.market.util.AppNavigator;
import com.belrito.market.util.AppUtils;

import java.io.Serializable;

/**
 * One task of an offer. The fields are the server's; taskStatus is 0 to do, 1 under way, 2
 * finished with its reward to claim, 3 done. Bound to a row, the task works out what its button
 * does (updateMissionState) and draws it (updateMissionUI).
 */
public class MissionAbstract implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The offer's app is not installed: the button opens its download link. */
    public static final int STATE_INSTALL = 0;

    /** The app is installed and the task under way: the button opens the app. */
    public static final int STATE_OPEN = 1;

    /** The task is finished: the button claims its reward from the server. */
    public static final int STATE_CLAIM = 2;

    /** The task is done: the button is disabled. */
    public static final int STATE_DONE = 3;

    /**
     * Indexed by state, so the STATE_ values must stay 0 to 3 in this order.
     */
    private static final int[] ACTION_TEXTS = {
            R.string.mission_action_install,
            R.string.mission_action_open,
            R.string.mission_action_claim,
            R.string.mission_action_done
    };

    /**
     * offerId and taskType are all that MissionBusiness.claim sends to the server.
     */
    public int offerId;
    public int taskType;
    /**
     * MissionBusiness.claim sets this to 3 after a successful claim.
     */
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

    /**
     * Must be a FragmentActivity whenever the task can reach the claim state, because the claim
     * click casts it.
     */
    private transient Context context;

    /**
     * One of the STATE_ values, worked out by updateMissionState.
     */
    private transient int state;

    /**
     * Takes only a MissionSummary, which MissionBusiness.claim relies on when it casts mApp back
     * to read the offer's tasks.
     */
    public void setAppInfo(MissionSummary appInfo) {
        this.mApp = appInfo;
    }

    /**
     * The context of the row the task is bound to; its button opens screens with it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Works out the state from taskStatus and whether the offer's app is installed now, so a
     * redraw after an install turns the button from install to open.
     */
    public void updateMissionState() {
        // Done outranks everything, even an unbound task or an uninstalled app.
        if (taskStatus == 3) {
            state = STATE_DONE;
        } else if (mApp == null || !AppUtils.isInstalled(mApp.identifier)) {
            // Unbound or not installed: taskStatus 2 with the app removed gives install, not
            // claim.
            state = STATE_INSTALL;
        } else if (taskStatus == 2) {
            // Installed and finished.
            state = STATE_CLAIM;
        } else {
            // Installed with taskStatus 0, 1 or any other value.
            state = STATE_OPEN;
        }
    }

    /**
     * Draws the state into the row's action button: its text, disabled when done, selected (the
     * highlight) when the reward is to claim; a click opens the app's download link, claims the
     * reward (MissionBusiness.claim) or opens the app.
     */
    public void updateMissionUI(ViewGroup missionLayout) {
        // The row layout must contain a TextView with this id.
        TextView action = (TextView) missionLayout.findViewById(R.id.mission_item_action);
        // state picks the text, so it must be 0 to 3.
        action.setText(ACTION_TEXTS[state]);
        action.setEnabled(state != STATE_DONE);
        action.setSelected(state == STATE_CLAIM);
        // Captured at draw time, so a click acts on what the button showed even if state is worked
        // out again before the row is redrawn.
        final int clickedState = state;
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unbound task ignores clicks, though its button shows install.
                if (mApp == null) {
                    return;
                }
                if (clickedState == STATE_INSTALL) {
                    AppNavigator.openDownload(context, mApp.downloadUrl);
                } else if (clickedState == STATE_CLAIM) {
                    // The context is cast here; claim may start a login before it sends the
                    // request.
                    MissionBusiness.getInstance().claim((FragmentActivity) context, MissionAbstract.this);
                } else if (clickedState != STATE_DONE) {
                    // Reached for STATE_OPEN only, since the other three states are handled above.
                    ActivityUtils.openApp(context, mApp.identifier);
                }
            }
        });
    }
}
