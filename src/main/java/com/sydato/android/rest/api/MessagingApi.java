package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.LayerAuthPayload;
import com.sydato.android.rest.response.LayerAuthResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The backend's messaging calls.
 */
public interface MessagingApi {

    /** The identity token that answers the messaging service's challenge (its nonce) for the signed-in user. */
    @POST("api/messaging/identity-token")
    Call<LayerAuthResponse> getLayerIdentityToken(@Header("Authorization") String sessionToken, @Body LayerAuthPayload payload);
}
