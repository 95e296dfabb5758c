/*
 * Fetches one message by guide and message id with an asynchronous Retrofit call and, on success,
 * saves its JSON in the guide's inbox preferences. For guide 12 and message 7 it writes to the
 * file inbox-12 under the key 7.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Brings one of a guide's inbox messages down from the backend into the guide's inbox on the device (the "inbox-<guide
 * id>" preferences, the message's JSON under its id).
 */
public class UpdateMessages {

    interface MessagesApi {
        @GET("api/messages/")
        Call<JsonObject> get(@Query("guide_id") int guideId, @Query("id") int messageId);
    }

    private final int guideId;
    private final int messageId;
    private final Context context;

    private UpdateMessages(int guideId, int messageId, Context context) {
        this.guideId = guideId;
        this.messageId = messageId;
        // The application context is kept so the pending callback holds no activity.
        this.context = context.getApplicationContext();
    }

    public static UpdateMessages fromGuideId(int guideId, int messageId, Context context) {
        return new UpdateMessages(guideId, messageId, context);
    }

    public void queue() {
        RetrofitProvider.newBuilderApi(MessagesApi.class).get(guideId, messageId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Error codes, empty bodies and failed calls leave any stored copy of the message
                // as it was.
                if (response.isSuccessful() && response.body() != null) {
                    // A later fetch of the same id overwrites the entry; apply writes to disk in
                    // the background.
                    context.getSharedPreferences("inbox-" + guideId, Context.MODE_PRIVATE).edit()
                            .putString(String.valueOf(messageId), response.body().toString()).apply();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
