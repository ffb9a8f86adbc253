/*
 * Wraps view callbacks as RxJava Observables. Each subscribe installs a listener that forwards
 * events to its subscriber, and adds a MainThreadSubscription whose onUnsubscribe takes that
 * listener off again. Both observables require subscribing on the main thread, and neither
 * completes, so the caller ends them by unsubscribing.
 */
package com.belrito.market.ui.rx;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Observables over view events. Each subscription sets its listener on the view and takes it off
 * again when unsubscribed; subscribe on the main thread.
 */
public final class ViewObservables {

    /**
     * Private, so the class holds only the static factories and is never instantiated.
     */
    private ViewObservables() {
    }

    /**
     * Emits once per click on the view. The view's click listener is this subscription's while it
     * lasts.
     */
    public static Observable<Void> clicks(final View view) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // Throws if subscribe runs off the main thread, because view listeners must be set
                // there.
                MainThreadSubscription.verifyMainThread();
                // setOnClickListener replaces any earlier listener. With two subscriptions on one
                // view, only the later one receives clicks, and when either one unsubscribes, the
                // view is left with no listener at all.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unsubscribing from another thread posts onUnsubscribe to the main
                        // thread. Until it runs, the listener is still set, and this check drops
                        // clicks made in that gap.
                        if (!subscriber.isUnsubscribed()) {
                            // Void has no value, so each click is signalled by an onNext of null.
                            subscriber.onNext(null);
                        }
                    }
                });
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.setOnClickListener(null);
                    }
                });
            }
        });
    }

    /**
     * Emits the view's text as it is after each change, not the text it has on subscribing.
     */
    public static Observable<CharSequence> textChanges(final TextView view) {
        return Observable.create(new Observable.OnSubscribe<CharSequence>() {
            @Override
            public void call(final Subscriber<? super CharSequence> subscriber) {
                MainThreadSubscription.verifyMainThread();
                // Only onTextChanged emits. The before and after callbacks are required by the
                // interface and do nothing here.
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!subscriber.isUnsubscribed()) {
                            // A copy: the view's own text changes on with further typing.
                            subscriber.onNext(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                // A TextView takes several watchers, so unlike clicks, several subscriptions to
                // one view run side by side.
                view.addTextChangedListener(watcher);
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        // Removes only this subscription's watcher and leaves the others in place.
                        view.removeTextChangedListener(watcher);
                    }
                });
            }
        });
    }
}
