/*
 * Callback that receives either an API call's result or its error.
 */
package com.fentetro.nastarecipe.api;

public interface RxApiCallback<T> {

    void onSuccess(T t);

    void onFailed(Throwable throwable);
}
