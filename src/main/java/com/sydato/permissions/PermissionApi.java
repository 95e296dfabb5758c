/*
 * A Retrofit interface that sends one GET request for a user's permissions in a guide.
 */
package com.sydato.permissions;

import com.sydato.models.PermissionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The backend's guide permissions.
 */
public interface PermissionApi {

    /**
     * Both values are sent as query parameters, product_identifier and space_uid.
     */
    @GET("api/permissions/")
    Call<PermissionResponse> getPermissionsForGuide(@Query("product_identifier") String productId,
                                                     @Query("space_uid") String spaceUid);
}
