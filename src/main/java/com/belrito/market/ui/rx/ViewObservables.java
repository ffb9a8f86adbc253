// Placeholder: filled by the Search issue.
package com.belrito.market.ui.rx;

import android.view.View;
import android.widget.TextView;

import rx.Observable;

/**
 * Observables over view events.
 */
public final class ViewObservables {

    private ViewObservables() {
    }

    /**
     * Emits once per click on the view.
     */
    public static Observable<Void> clicks(View view) {
        return Observable.empty();
    }

    /**
     * Emits the view's text on each change.
     */
    public static Observable<CharSequence> textChanges(TextView view) {
        return Observable.empty();
    }
}
