/*
 * Login state change: whether the user is now logged in, together with that user's info.
 */
package com.belrito.market.event;

import com.belrito.market.business.UserManager;

public class UserLoginEvent {

    public boolean loggedIn;
    public UserManager.UserInfo user;

    public UserLoginEvent(boolean loggedIn, UserManager.UserInfo user) {
        this.loggedIn = loggedIn;
        this.user = user;
    }
}
