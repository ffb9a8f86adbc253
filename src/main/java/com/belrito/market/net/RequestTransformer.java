/*
 * Wraps each Api call so that it runs off the main thread, is retried on error, and never ends in
 * onError. The last failure becomes a RequestResult coded CODE_FAILED, which callers test
 * alongside server codes and can pass to showError.
 */
package com.belrito.market.net;

import android.text.TextUtils;

import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.bean.RequestResult;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Runs an Api call on the io scheduler and delivers its result on the main thread (or the
 * scheduler given). A call that still fails after its retries reaches the subscriber as a
 * RequestResult with code {@link #CODE_FAILED}, because subscribers pass an Action1 alone. Used
 * as {@code .compose(new RequestTransformer<RequestResult<X>>())}.
 */
public class RequestTransformer<T extends RequestResult<?>> implements Observable.Transformer<T, T> {

    /** The code of a call that failed (no answer, an HTTP error or an unreadable body). */
    public static final int CODE_FAILED = -902;

    private final int retryCount;
    private final Scheduler scheduler;

    /** No retry; results on the main thread. */
    public RequestTransformer() {
        this(0);
    }

    /** Retries a failed call retryCount times; results on the main thread. */
    public RequestTransformer(int retryCount) {
        this(retryCount, AndroidSchedulers.mainThread());
    }

    /** Retries a failed call retryCount times; results on the scheduler. */
    public RequestTransformer(int retryCount, Scheduler scheduler) {
        this.retryCount = retryCount;
        this.scheduler = scheduler;
    }

    /**
     * Shows a failed call's message in a toast: the network text for {@link #CODE_FAILED}, else
     * the server's errorDesc, or the server text when it gives none.
     */
    public static void showError(RequestResult<?> result) {
        // CODE_FAILED is checked first because its errorDesc holds an exception's text, not a
        // message meant for the user.
        if (result.code == CODE_FAILED) {
            ToastUtils.show(R.string.empty_network_error);
        } else if (TextUtils.isEmpty(result.errorDesc)) {
            ToastUtils.show(R.string.empty_server_error);
        } else {
            ToastUtils.show(result.errorDesc);
        }
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        // observeOn comes last, so both the server's result and the fallback result arrive on the
        // chosen scheduler.
        return observable
                .subscribeOn(Schedulers.io())
                .retry(retryCount)
                .onErrorReturn(new Func1<Throwable, T>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public T call(Throwable throwable) {
                        RequestResult<Object> result = new RequestResult<>();
                        result.code = CODE_FAILED;
                        // The throwable's toString, its class name and message; showError does not
                        // display it.
                        result.errorDesc = String.valueOf(throwable);
                        return (T) result;
                    }
                })
                .observeOn(scheduler);
    }
}
