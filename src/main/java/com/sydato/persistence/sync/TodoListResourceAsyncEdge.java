/*
 * syncDown checks sign-in and the open guide, enqueues a Retrofit GET, and on a 2xx response with
 * a body writes the array's JSON text into the preferences under the product identifier. Each
 * write overwrites the earlier copy for that guide.
 */
package com.sydato.persistence.sync;

import android.content.Context;

import com.google.gson.JsonArray;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The signed-in user's to-do list of the open guide between the backend and the device: syncDown replaces the
 * device's copy (the "todo_list" preferences, the items' JSON under the guide's product identifier) with the
 * backend's.
 */
public class TodoListResourceAsyncEdge {

    /**
     * The name of the preferences file the lists are cached in.
     */
    public static final String PREFERENCES = "todo_list";

    interface TodoListApi {
        @GET("api/todo-items/")
        Call<JsonArray> get(@Query("product_identifier") String productIdentifier);
    }

    private final Context context;
    private final BaseSessionState sessionState;

    private TodoListResourceAsyncEdge(Context context, BaseSessionState sessionState) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
    }

    public static TodoListResourceAsyncEdge getInstance(Context context, BaseSessionState sessionState) {
        return new TodoListResourceAsyncEdge(context, sessionState);
    }

    public void syncDown() {
        if (!sessionState.isUserLoggedIn() || GlobalsUtil.GUIDE == null) {
            return;
        }
        // Taken before the request, so the result is stored under the guide that was open when the
        // request was made.
        final String productIdentifier = GlobalsUtil.GUIDE.getProductIdentifier();
        RetrofitProvider.newApi(TodoListApi.class, Settings.getAPIHost(context)).get(productIdentifier)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        // An error status or a null body keeps the previously cached copy
                        // untouched.
                        if (response.isSuccessful() && response.body() != null) {
                            // A Gson JsonArray's toString is its compact JSON, such as [{"id":1}].
                            // apply writes in the background.
                            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                                    .putString(productIdentifier, response.body().toString()).apply();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });
    }
}
