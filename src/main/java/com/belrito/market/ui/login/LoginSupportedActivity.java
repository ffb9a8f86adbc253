/*
 * Lets subclasses start a login through the UserManager singleton and forwards every activity
 * result to its CallbackManager, which completes the login that login() began.
 */
package com.belrito.market.ui.login;

import android.content.Intent;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.market.business.UserManager;

/**
 * An activity that can log in through UserManager. The Facebook login screen it may start
 * answers in onActivityResult, which is handed on to UserManager's CallbackManager.
 */
public class LoginSupportedActivity extends BaseActivity {

    /** Logs in with Facebook; the outcome reaches UserManager's callback and the RxBus events. */
    protected void login() {
        UserManager.getInstance().login(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, after super, so the login can finish here whichever
        // subclass started it.
        UserManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
