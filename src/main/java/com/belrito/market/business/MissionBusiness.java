/*
 * Singleton that holds the mission rules. filterTasks uses getTaskIcon as the test of a known
 * type. claim is reached from a task's button, checks the login, sends the request, and on success
 * updates the coins and posts the events that redraw the Earn tab.
 */
package com.belrito.market.business;

import android.support.v4.app.FragmentActivity;

import com.belrito.market.R;
import com.belrito.market.bean.MissionAbstract;
import com.belrito.market.bean.MissionShareReward;
import com.belrito.market.bean.MissionSummary;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.event.MissionListEvent;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.util.NumberUtils;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * Rules of the Earn tab's missions: which tasks show, their icons, how credits read, and claiming a
 * finished task's reward.
 */
public class MissionBusiness {

    /** Install the offer's app. */
    public static final int TASK_INSTALL = 1;

    /** Use the offer's app on quantity days. */
    public static final int TASK_OPEN = 2;

    /**
     * Created when the class loads.
     */
    private static final MissionBusiness INSTANCE = new MissionBusiness();

    public static MissionBusiness getInstance() {
        return INSTANCE;
    }

    /** Credits as they read on screen: grouped, 1234 reads "1,234". */
    public String formatCredits(long credits) {
        return NumberUtils.format(credits);
    }

    /**
     * Claims the reward of a finished task, after a login when logged out. On success the coins
     * grow by the task's credits, the reward dialog shows (a TYPE_SHARE MissionListEvent with the
     * share reward) and the offer's row shows the task done; a failure shows the network or server
     * message.
     */
    public void claim(final FragmentActivity activity, final MissionAbstract task) {
        // When logged out, claim starts a login and runs the whole claim again on success; a
        // failed login drops the claim.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(activity, new UserManager.LoginResultCallback() {
                @Override
                public void onSuccess() {
                    claim(activity, task);
                }

                @Override
                public void onFailed(int failedCode) {
                }
            });
            // Return here, so the request waits for the login.
            return;
        }
        // Sends only offerId and taskType; the task's own status is not checked here.
        NetUtils.getApi().claimMission(task.offerId, task.taskType)
                .compose(new RequestTransformer<RequestResult<MissionShareReward>>())
                .subscribe(new Action1<RequestResult<MissionShareReward>>() {
                    @Override
                    public void call(RequestResult<MissionShareReward> result) {
                        // A non-zero code shows the error and leaves the task and the coins
                        // unchanged.
                        if (result.code != 0) {
                            RequestTransformer.showError(result);
                            return;
                        }
                        // The local total grows by the task's credits: 120 coins plus a 30-credit
                        // task gives 150, and StatusEvent carries the new total.
                        UserManager.UserInfo info = UserManager.getInstance().getUserInfo();
                        info.coin += task.credits;
                        RxBus.get().post(new StatusEvent(info.coin));
                        // Status 3 makes updateMissionState give STATE_DONE on the next draw.
                        task.taskStatus = 3;
                        // A one-task list together with the share payload.
                        RxBus.get().post(new MissionListEvent(Collections.singletonList(task), result.result, MissionListEvent.TYPE_SHARE));
                        // mApp must be a MissionSummary, as setAppInfo ensures; the button returns
                        // early without one. A copy of the offer's tasks is posted, so listeners
                        // get their own list.
                        RxBus.get().post(new MissionListEvent(new ArrayList<>(((MissionSummary) task.mApp).tasks)));
                    }
                });
    }

    /**
     * The tasks this version can show, in their order: those of a known type, which have an icon.
     * A null list gives an empty one.
     */
    public List<MissionAbstract> filterTasks(List<MissionAbstract> tasks) {
        List<MissionAbstract> shown = new ArrayList<>();
        if (tasks != null) {
            for (MissionAbstract task : tasks) {
                // Drops null entries and unknown types, so types 1, 5, 2 keep the first and the
                // last.
                if (task != null && getTaskIcon(task.taskType) != 0) {
                    shown.add(task);
                }
            }
        }
        return shown;
    }

    /**
     * The icon of a task type, 0 for a type this version does not know.
     */
    public int getTaskIcon(int taskType) {
        // A new task type needs a case here, or filterTasks hides it.
        switch (taskType) {
            case TASK_INSTALL:
                return R.drawable.mission_install;
            case TASK_OPEN:
                return R.drawable.mission_open;
            default:
                return 0;
        }
    }
}
