package com.belrito.market.bean;

/**
 * The user's own invite code and the link that shares it; entered is true once the user has
 * redeemed a code or closed the code entry.
 */
public class InviteInfo {

    public String code;
    public String shareUrl;
    public boolean entered;
}
