package com.fentetro.nastarecipe.api;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxApiCallHelper {

    /**
     * Runs the call on an io thread and hands its result, or its error, to the callback on the
     * main thread.
     */
    public static <T> Subscription call(Observable<T> observable, final RxApiCallback<T> callback) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailed(e);
                    }

                    @Override
                    public void onNext(T t) {
                        callback.onSuccess(t);
                    }
                });
    }
}
