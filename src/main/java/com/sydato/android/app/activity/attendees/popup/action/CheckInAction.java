/*
 * Sends one POST per run and reports the result through the ActionResponseCallback. A successful
 * answer first marks the guide as attended in CurrentUserAttendingEvents. Any other HTTP status
 * becomes an ErrorResponse carrying that status. A call that got no answer calls onError with no
 * arguments.
 */
package com.sydato.android.app.activity.attendees.popup.action;

import android.content.Context;

import com.google.gson.Gson;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Checks the signed-in user in to a guide at the backend; once done, the user attends it.
 */
public class CheckInAction {

    interface Api {
        @POST("api/check-in/{guideId}")
        Call<Void> checkIn(@Path("guideId") long guideId);
    }

    private final Context context;
    private final long guideId;

    public CheckInAction(Context context, long guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    public void run(final ActionResponseCallback callback) {
        RetrofitProvider.newBuilderApi(Api.class).checkIn(guideId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // This is recorded before onSuccess, so the callback already sees the user as
                    // attending.
                    CurrentUserAttendingEvents.getInstance().setAttendance(guideId, true);
                    callback.onSuccess();
                    return;
                }
                ErrorResponse error = null;
                // The try block closes the error body. A body that can't be parsed as an
                // ErrorResponse throws a RuntimeException here and leaves error null.
                try (ResponseBody body = response.errorBody()) {
                    error = new Gson().fromJson(body.charStream(), ErrorResponse.class);
                } catch (RuntimeException e) {
                    // An unreadable answer is still a refusal.
                }
                if (error == null) {
                    error = new ErrorResponse();
                }
                // The status is set even on a parsed answer, so callers always get the HTTP code,
                // for example 403.
                error.setStatus(response.code());
                callback.onError(error);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError();
            }
        });
    }
}
