// Placeholder: filled by the Login and sharing issue.
// (filterTasks and getTaskIcon are filled by the Earn issue.)
package com.belrito.market.business;

import com.belrito.market.bean.MissionAbstract;

import java.util.List;

/**
 * Rules of the Earn tab's missions: which tasks show, their icons and how credits read.
 */
public class MissionBusiness {

    private static final MissionBusiness INSTANCE = new MissionBusiness();

    public static MissionBusiness getInstance() {
        return INSTANCE;
    }

    public String formatCredits(long credits) {
        return null;
    }

    public List<MissionAbstract> filterTasks(List<MissionAbstract> tasks) {
        return null;
    }

    public int getTaskIcon(int taskType) {
        return 0;
    }
}
