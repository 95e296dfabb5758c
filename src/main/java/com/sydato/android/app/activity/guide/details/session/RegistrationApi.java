package com.sydato.android.app.activity.guide.details.session;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's registration for limited-capacity sessions (Retrofit). Registering a full session is refused with
 * 409, and the user can join its waitlist instead.
 */
public interface RegistrationApi {

    /** The user's place in a limited session: "registered" or "waitlisted" (with the waitlist position). */
    class Registration {
        /**
         * Only "waitlisted" is tested for; any other value is handled as registered.
         */
        public String status;
        /**
         * Meaningful only when the status is "waitlisted".
         */
        public int position;
    }

    /**
     * Both calls send the token as the Authorization header, and the guide and session as query
     * parameters.
     */
    @POST("api/registrations/")
    Call<Registration> register(@Header("Authorization") String authorization,
                                @Query("product_identifier") String productIdentifier, @Query("event_id") long eventId);

    @POST("api/waitlist/")
    Call<Registration> waitlist(@Header("Authorization") String authorization,
                                @Query("product_identifier") String productIdentifier, @Query("event_id") long eventId);
}
