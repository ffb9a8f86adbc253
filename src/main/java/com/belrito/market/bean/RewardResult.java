/*
 * Plain answer data; reward is the count of coins and desc its text.
 */
package com.belrito.market.bean;

/**
 * A reward granted to the user. changed 1 means the server's coin total already includes it.
 */
public class RewardResult {

    public int reward;
    public int changed;
    public String desc;
}
