/*
 * Plain answer data with no behaviour; inviterReward is a count of coins.
 */
package com.belrito.market.bean;

/**
 * The user's own invite code, the link that shares it and the coins an invite earns; entered is
 * true once the user has redeemed a code or closed the code entry.
 */
public class InviteInfo {

    public String code;
    public String shareUrl;
    public int inviterReward;
    public boolean entered;
}
