package com.sydato.android.session_verification.models

import com.sydato.models.Attendee

/**
 * One verified attendance at a session: the record's id and who attended.
 */
data class AttendanceRecordItem(val id: Long, val attendee: Attendee)
