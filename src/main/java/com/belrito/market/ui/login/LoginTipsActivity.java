/*
 * Shows the login prompt, starts the login only when the button is tapped, then waits on RxBus for
 * the outcome. It registers in onCreate and unregisters in onDestroy, so the two main-thread
 * subscribers act only while the screen exists.
 */
package com.belrito.market.ui.login;

import android.os.Bundle;
import android.view.View;

import com.belrito.market.R;
import com.belrito.market.event.LoginFailedEvent;
import com.belrito.market.event.UserLoginEvent;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * The login prompt that UserManager.startLogin opens: a message and a Facebook login button.
 * It closes when the login ends, except on failure 4, whose switch-account dialog UserManager
 * shows over this screen (the login's activity).
 */
public class LoginTipsActivity extends LoginSupportedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_tips);
        findViewById(R.id.btn_facebook_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Registered in onCreate, so it is listening before the button can start a login.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserLogin(UserLoginEvent event) {
        if (event.loggedIn) {
            // A UserLoginEvent with loggedIn false leaves the screen open.
            finish();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLoginFailed(LoginFailedEvent event) {
        // Example: result code 4 keeps the screen open; code 1 or any other closes it.
        if (event.resultCode != 4) {
            finish();
        }
    }
}
