// (filterTasks and getTaskIcon are filled by the Earn issue.)
package com.belrito.market.business;

import com.belrito.market.bean.MissionAbstract;
import com.belrito.market.util.NumberUtils;

import java.util.List;

/**
 * Rules of the Earn tab's missions: which tasks show, their icons and how credits read.
 */
public class MissionBusiness {

    private static final MissionBusiness INSTANCE = new MissionBusiness();

    public static MissionBusiness getInstance() {
        return INSTANCE;
    }

    /** Credits as they read on screen: grouped, 1234 reads "1,234". */
    public String formatCredits(long credits) {
        return NumberUtils.format(credits);
    }

    public List<MissionAbstract> filterTasks(List<MissionAbstract> tasks) {
        return null;
    }

    public int getTaskIcon(int taskType) {
        return 0;
    }
}
