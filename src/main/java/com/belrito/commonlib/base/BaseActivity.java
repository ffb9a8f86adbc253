// Placeholder: filled by the Featured issue.
package com.belrito.commonlib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's activities: holds their subscriptions and sets up their toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /** The context the activity's calls open screens and send events with: the activity itself. */
    public Context openNotificationsContext() {
        return this;
    }

    public void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    protected void saveState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
