/*
 * Application base that registers one set of activity lifecycle callbacks when it is created. It
 * counts live activities, adding one in onActivityCreated and removing one in onActivityDestroyed.
 * A fresh activity whose intent carries the notification extra goes to onPushNotificationClicked,
 * along with whether other activities were alive. Every destroyed activity goes to watchObject.
 * Subclasses supply those two methods.
 */
package com.belrito.commonlib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * The application base: keeps the running instance, hands every destroyed activity to
 * watchObject, and reports an activity opened from a notification to onPushNotificationClicked.
 */
public abstract class BaseApplication extends Application {

    /**
     * The extra a notification's intent carries (the id of the notified item); an activity whose
     * intent has it was opened from a notification.
     */
    private static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    /**
     * Null until onCreate runs. Prefs and NetworkUtils reach the application through getInstance,
     * so they need onCreate to have run first.
     */
    private static BaseApplication sInstance;

    /** Activities created and not yet destroyed. */
    private int mActivityCount;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate and before the callbacks are registered, so later startup
        // code can already use getInstance.
        sInstance = this;

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            /**
             * A recreated activity (one with a saved state) was already reported when it was
             * first opened, so only a fresh one with the notification extra is reported.
             */
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Read before the increment so the new activity does not count itself. Example: on
                // a cold start from a notification the count is 0, so alreadyRunning is false;
                // with two screens open it is 2, so it is true.
                boolean alreadyRunning = mActivityCount > 0;
                mActivityCount++;
                Intent intent = activity.getIntent();
                // A null intent or a missing extra means a normal start, and nothing is reported.
                if (savedInstanceState == null && intent != null && intent.hasExtra(EXTRA_FROM_NOTIFICATION)) {
                    onPushNotificationClicked(activity, intent, alreadyRunning);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Decremented before watchObject, so the count no longer includes the activity
                // being handed over.
                mActivityCount--;
                watchObject(activity);
            }
        });
    }

    /**
     * Watches an object that should soon be garbage collected (a destroyed activity), to report
     * it if it leaks.
     */
    protected abstract void watchObject(Object obj);

    /**
     * Called when an activity is created from a notification's intent. alreadyRunning tells
     * whether other activities of the app were alive at that moment.
     */
    protected abstract void onPushNotificationClicked(Activity activity, Intent intent, boolean alreadyRunning);
}
