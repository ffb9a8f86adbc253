package com.belrito.market.business;

import com.belrito.market.R;
import com.belrito.market.bean.MissionAbstract;
import com.belrito.market.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the Earn tab's missions: which tasks show, their icons and how credits read.
 */
public class MissionBusiness {

    /** Install the offer's app. */
    public static final int TASK_INSTALL = 1;

    /** Use the offer's app on quantity days. */
    public static final int TASK_OPEN = 2;

    private static final MissionBusiness INSTANCE = new MissionBusiness();

    public static MissionBusiness getInstance() {
        return INSTANCE;
    }

    /** Credits as they read on screen: grouped, 1234 reads "1,234". */
    public String formatCredits(long credits) {
        return NumberUtils.format(credits);
    }

    /**
     * The tasks this version can show, in their order: those of a known type, which have an icon.
     * A null list gives an empty one.
     */
    public List<MissionAbstract> filterTasks(List<MissionAbstract> tasks) {
        List<MissionAbstract> shown = new ArrayList<>();
        if (tasks != null) {
            for (MissionAbstract task : tasks) {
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
