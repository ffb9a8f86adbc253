/*
 * Event carrying a list of missions. The one-argument constructor leaves type at 0 and shareReward
 * null, while the three-argument constructor sets both. TYPE_SHARE is the type value this class
 * defines for a share result with its reward.
 */
package com.belrito.market.event;

import com.belrito.market.bean.MissionAbstract;
import com.belrito.market.bean.MissionShareReward;

import java.util.List;

public class MissionListEvent {

    public static final int TYPE_SHARE = 1;

    public int type = 0;
    public List<MissionAbstract> missions;
    public MissionShareReward shareReward;

    public MissionListEvent(List<MissionAbstract> missions) {
        this.missions = missions;
    }

    public MissionListEvent(List<MissionAbstract> missions, MissionShareReward shareReward, int type) {
        this.missions = missions;
        this.type = type;
        this.shareReward = shareReward;
    }
}
