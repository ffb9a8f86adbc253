/*
 * Sign-in result: whether it succeeded and the reward it granted.
 */
package com.belrito.market.event;

import com.belrito.market.bean.SignReward;

public class SignEvent {

    public boolean success;
    public SignReward reward;

    public SignEvent(boolean success, SignReward reward) {
        this.success = success;
        this.reward = reward;
    }
}
