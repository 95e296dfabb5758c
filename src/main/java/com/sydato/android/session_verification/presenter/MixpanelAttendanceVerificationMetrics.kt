/*
 * Sends both attendance events to Mixpanel through the shared MixpanelAPI instance, each as a
 * property map. A viewed record carries session_id. A deletion adds attendee_id and the delete
 * method's backend string under delete_method.
 */
package com.sydato.android.session_verification.presenter

import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.sydato.models.Attendee

/**
 * The attendance metrics as Mixpanel events.
 */
class MixpanelAttendanceVerificationMetrics : AttendanceVerificationMetrics {

    override fun onAttendanceRecordViewed(sessionId: Long) {
        MixpanelAPI.getInstance().trackMap("Attendance Record Viewed", mapOf<String, Any>("session_id" to sessionId))
    }

    override fun onVerificationDeleted(sessionId: Long, attendee: Attendee, deleteMethod: AttendanceVerificationMetrics.DeleteMethod) {
        MixpanelAPI.getInstance().trackMap("Attendance Verification Deleted",
                mapOf<String, Any>("session_id" to sessionId, "attendee_id" to attendee.id, "delete_method" to deleteMethod.value))
    }
}
