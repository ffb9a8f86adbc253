/*
 * Base activity that wraps its context for the app's font, keeps Rx subscriptions in one
 * CompositeSubscription and makes a toolbar the up-enabled action bar. Subscriptions handed to
 * addSubscription live until onDestroy unsubscribes them all at once.
 */
package com.belrito.commonlib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities: draws their texts in the app's font (Calligraphy, set up by the
 * application), holds their subscriptions until they are destroyed and sets up their toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created with the activity and unsubscribed once, in onDestroy.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before the activity inflates anything, gives every view inflated through
        // this context the font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /** The context the activity opens screens and sends events with: the activity itself. */
    public Context getContext() {
        return this;
    }

    /** Keeps the subscription until the activity is destroyed, when it is unsubscribed. */
    public void addSubscription(Subscription subscription) {
        // Null subscriptions are ignored. One added after onDestroy is unsubscribed at once,
        // because the CompositeSubscription is already unsubscribed.
        if (subscription != null) {
            mSubscriptions.add(subscription);
        }
    }

    /** Saves the activity's state the standard way; for subclasses that override onSaveInstanceState. */
    protected void saveState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** Makes the toolbar the action bar, with the up arrow; the subclass handles android.R.id.home. */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can still return null, so the up arrow is set only when an action
        // bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy means no subscription keeps delivering to the
        // activity once it is destroyed.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
