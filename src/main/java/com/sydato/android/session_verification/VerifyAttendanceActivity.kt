/*
 * Records an attendance by hand in two network steps. onCreate reads the session id, fetches the
 * guide's attendees and opens UserSearchActivity for a result. onActivityResult posts the chosen
 * user's attendance for that session and closes the screen when the post succeeds. A failure on
 * either step shows a generic error toast and finishes through onError. A cancelled search or a
 * missing user just finishes.
 */
package com.sydato.android.session_verification

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.sydato.android.R
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem
import com.sydato.android.feature.user.search.UserSearchActivity
import com.sydato.android.rest.api.NetworkingApi
import com.sydato.android.rest.response.GetAttendeesResponse
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.models.User
import com.sydato.module_common.activity.GuideActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Manual verification, the screen of "gb://guide/{guideId}/verify-attendance/?sessionId={sessionId}": the attendance
 * manager chooses one of the guide's attendees (UserSearchActivity), whose attendance at the session is recorded;
 * then it closes, back to the attendance record.
 */
class VerifyAttendanceActivity : GuideActivity() {

    private val api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    /**
     * Holds -1 until onCreate reads the "sessionId" extra. It is read on every onCreate, before
     * the saved-state check, so a recreated screen still has it when the search result arrives.
     */
    private var sessionId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionId = Util.getLong("sessionId", intent.extras)
        // On a restore, the fetch and the search launch are skipped. The recreated screen then
        // waits for the result of the search it started before, instead of opening a second one.
        if (savedInstanceState != null) {
            return
        }
        RetrofitProvider.newBuilderApi(NetworkingApi::class.java).getAttendees(productIdentifier)
                .enqueue(object : Callback<GetAttendeesResponse> {
                    override fun onFailure(call: Call<GetAttendeesResponse>, t: Throwable) = onError()

                    override fun onResponse(call: Call<GetAttendeesResponse>, response: Response<GetAttendeesResponse>) {
                        // Retrofit leaves the body null for a non-2xx answer, and a null body ends
                        // the screen through onError. Attendees are wrapped as AttendeeAdapterItem
                        // in an ArrayList for the search screen.
                        val attendees = response.body()?.attendees ?: return onError()
                        UserSearchActivity.startForResult(this@VerifyAttendanceActivity,
                                attendees.mapTo(ArrayList()) { AttendeeAdapterItem(it) })
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != UserSearchActivity.USER_SEARCH_REQUEST_CODE) {
            return
        }
        val user = data?.getParcelableExtra<User>(UserSearchActivity.KEY_USER)
        if (resultCode != RESULT_OK || user == null) {
            finish()
            return
        }
        // The record is posted for the session id read in onCreate and the picked user's id. Only
        // a 2xx answer closes the screen quietly; any other answer goes through onError.
        api.verifyAttendee(productIdentifier, sessionId, user.id, spaceUid).enqueue(object : Callback<AttendanceRecordItem> {
            override fun onFailure(call: Call<AttendanceRecordItem>, t: Throwable) = onError()

            override fun onResponse(call: Call<AttendanceRecordItem>, response: Response<AttendanceRecordItem>) {
                if (response.isSuccessful) finish() else onError()
            }
        })
    }

    private fun onError() {
        Toast.makeText(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_SHORT).show()
        finish()
    }
}
