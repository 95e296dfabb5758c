package com.sydato.android.session_verification.presenter

import com.sydato.models.Attendee

/**
 * What the attendance screens report to analytics.
 */
interface AttendanceVerificationMetrics {

    /** How a verification was deleted; value is its name on the backend and in analytics. */
    enum class DeleteMethod(val value: String) {
        /**
         * Renaming the value changes what the backend and analytics receive. The constant's own
         * name can change freely.
         */
        ATTENDANCE_RECORD("attendance_record")
    }

    fun onAttendanceRecordViewed(sessionId: Long)

    fun onVerificationDeleted(sessionId: Long, attendee: Attendee, deleteMethod: DeleteMethod)
}
