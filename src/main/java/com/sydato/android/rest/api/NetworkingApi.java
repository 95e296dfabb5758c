package com.sydato.android.rest.api;

import com.sydato.android.rest.response.GetAttendeesResponse;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The backend's attendees of a guide, and the signed-in user's connections and invitations.
 */
public interface NetworkingApi {

    /**
     * The trailing slash is part of each path. product_identifier selects the guide whose
     * attendees come back.
     */
    @GET("api/attendees/")
    Call<GetAttendeesResponse> getAttendees(@Query("product_identifier") String productIdentifier);

    @GET("api/connections/")
    Call<List<Connection>> getConnections();

    @GET("api/invitations/")
    Call<List<Invitation>> getInvitations();
}
