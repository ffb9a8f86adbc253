/*
 * Starts the login as soon as it is created and turns the outcome into an activity result for the
 * screen that started it. RxBus events end it: a login event with loggedIn sets RESULT_OK, any
 * failure sets RESULT_CANCELED, and both finish.
 */
package com.belrito.market.ui.login;

import android.app.Activity;
import android.os.Bundle;

import com.belrito.market.R;
import com.belrito.market.event.LoginFailedEvent;
import com.belrito.market.event.UserLoginEvent;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * Logs in at once and shows that it is waiting. Started for result (request code 99), it ends
 * with RESULT_OK when the login succeeds and RESULT_CANCELED when it fails.
 */
public class LoginWaitingActivity extends LoginSupportedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_waiting);
        // Registered before login(), so it is listening before the login starts.
        RxBus.get().register(this);
        // Only a fresh start logs in; a recreated activity does not start a second login.
        if (savedInstanceState == null) {
            login();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserLogin(UserLoginEvent event) {
        // A login event with loggedIn false leaves it waiting.
        if (event.loggedIn) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLoginFailed(LoginFailedEvent event) {
        // Every failure code ends it, unlike LoginTipsActivity, which stays open on code 4.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
