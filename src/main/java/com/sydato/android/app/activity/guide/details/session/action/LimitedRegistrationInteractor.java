/*
 * Sends the registration request and, when the backend answers 409 because the session is full,
 * follows it with a waitlist request. The final answer, or any error, goes to the helper, which
 * updates the schedule and redraws the screen. The Answer callback turns a successful body into
 * onRegistration and anything else into onRegistrationFailed.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.persistence.guide.GuideEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the user for a limited-capacity session, or puts them on its waitlist when it is full.
 */
public class LimitedRegistrationInteractor {

    private static final int FULL = 409;

    private final RegistrationApi api;
    private final LimitedRegistrationHelper helper;
    private final GuideEvent event;
    private final String productIdentifier;
    private final String authorization;

    public LimitedRegistrationInteractor(Context context, RegistrationApi api, LimitedRegistrationHelper helper,
                                         GuideEvent event, String productIdentifier, String authToken) {
        this.api = api;
        this.helper = helper;
        this.event = event;
        this.productIdentifier = productIdentifier;
        // The token is stored with its Bearer prefix, ready for both requests.
        this.authorization = "Bearer " + authToken;
    }

    public void registerOrWaitlist() {
        // Only this first callback checks for 409; its onFailure is inherited from Answer, so a
        // network error here reports a failure.
        api.register(authorization, productIdentifier, event.getId()).enqueue(new Answer() {
            @Override
            public void onResponse(Call<RegistrationApi.Registration> call, Response<RegistrationApi.Registration> response) {
                if (response.code() == FULL) {
                    // The waitlist reply goes to a plain Answer, so a second 409 counts as a
                    // failure and is not retried.
                    api.waitlist(authorization, productIdentifier, event.getId()).enqueue(new Answer());
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /** Hands the backend's answer to the helper. */
    private class Answer implements Callback<RegistrationApi.Registration> {

        @Override
        public void onResponse(Call<RegistrationApi.Registration> call, Response<RegistrationApi.Registration> response) {
            if (response.isSuccessful()) {
                // Any 2xx reply hands its body over; every other code ends in
                // onRegistrationFailed.
                helper.onRegistration(response.body());
            } else {
                helper.onRegistrationFailed();
            }
        }

        @Override
        public void onFailure(Call<RegistrationApi.Registration> call, Throwable t) {
            helper.onRegistrationFailed();
        }
    }
}
