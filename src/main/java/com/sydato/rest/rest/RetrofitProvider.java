package com.sydato.rest.rest;

import android.content.Context;

import com.sydato.rest.Settings;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the app's Retrofit APIs: JSON through Gson, each call through GuideInterceptor.
 */
public class RetrofitProvider {

    /**
     * One client for every API, sharing its connection pool and the GuideInterceptor.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new GuideInterceptor()).build();

    /**
     * Stays null until init runs, so newBuilderApi must not be called before init.
     */
    private static Context context;

    /** Called at the app's start; newBuilderApi reads the backend's address through it. */
    public static void init(Context context) {
        RetrofitProvider.context = context.getApplicationContext();
    }

    /**
     * host must end in "/", or Retrofit's baseUrl throws IllegalArgumentException.
     */
    public static <T> T newApi(Class<T> api, String host) {
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(api);
    }

    /** An API of the backend named by Settings.getAPIHost. */
    public static <T> T newBuilderApi(Class<T> api) {
        return newApi(api, Settings.getAPIHost(context));
    }
}
