/*
 * Wraps a Retrofit instance and creates typed API services from it. The base URL comes from a
 * string resource, responses are parsed with Gson, and service methods may return RxJava
 * Observables.
 */
package com.fentetro.nastarecipe.api;

import android.content.Context;

import com.fentetro.nastarecipe.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API services on the base URL that the api_base_url setting gives.
 */
public class ApiFactory {

    private final Retrofit mRetrofit;

    private ApiFactory(Context context) {
        // The Gson converter parses response bodies; the RxJava adapter lets methods such as
        // getRecipe return an Observable.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Each call builds a new Retrofit, so services from different factories share nothing.
     */
    public static ApiFactory newInstance(Context context) {
        return new ApiFactory(context);
    }

    public <T> T providesService(Class<T> serviceClass) {
        return mRetrofit.create(serviceClass);
    }
}
