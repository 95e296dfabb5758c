/*
 * Declares four Retrofit calls on the attendance-records endpoint. Two list a session's records,
 * one of them filtered by a search query. POST creates a record for a user, and DELETE removes one
 * record by its id. Every call sends the product identifier and space uid as query parameters, and
 * each is annotated with UsesGuidePermissions for GUIDE_VERIFY_ATTENDEE.
 */
package com.sydato.android.session_verification.util

import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.models.GBPermission
import com.sydato.permissions.UsesGuidePermissions
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's attendance records of a guide's sessions (Retrofit); a refused call revokes GUIDE_VERIFY_ATTENDEE.
 */
interface SessionAttendanceApi {

    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("api/attendance-records/")
    fun getAttendanceRecords(@Query("product_identifier") productId: String, @Query("session_id") sessionId: Long,
                             @Query("space_uid") spaceUid: String): Call<List<AttendanceRecordItem>>

    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("api/attendance-records/search/")
    fun searchAttendanceRecords(@Query("product_identifier") productId: String, @Query("session_id") sessionId: Long,
                                @Query("query") query: String, @Query("space_uid") spaceUid: String): Call<List<AttendanceRecordItem>>

    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @POST("api/attendance-records/")
    fun verifyAttendee(@Query("product_identifier") productId: String, @Query("session_id") sessionId: Long,
                       @Query("user_id") userId: Int, @Query("space_uid") spaceUid: String): Call<AttendanceRecordItem>

    /**
     * Deletion goes by record id, not by session and user, so a caller needs
     * AttendanceRecordItem.id from a list or search. delete_method takes a string such as the
     * DeleteMethod value "attendance_record".
     */
    @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @DELETE("api/attendance-records/")
    fun unverifyAttendee(@Query("product_identifier") productId: String, @Query("record_id") recordId: Long,
                         @Query("delete_method") deleteMethod: String, @Query("space_uid") spaceUid: String): Call<UnverifyResponse>
}
