/*
 * Payload of a successful claim; MissionBusiness passes it on inside the TYPE_SHARE event.
 */
package com.belrito.market.bean;

/**
 * The reward for sharing a finished mission, claimed by requesting callBackUrl.
 */
public class MissionShareReward {

    public int shareReward;
    public String callBackUrl;
}
