/*
 * Binds one AttendanceRecordItem into an inflated row. It puts the attendee's name in attendeeName
 * and sends clicks on deleteRecord to the listener, with that record.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem

/**
 * One attendance record: the attendee's name and the button that deletes the record.
 */
class AttendanceRecordItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface DeleteListener {
        fun onDeletePressed(record: AttendanceRecordItem)
    }

    fun bind(record: AttendanceRecordItem, deleteListener: DeleteListener) {
        findViewById<TextView>(R.id.attendeeName).text = record.attendee.name
        // The click listener is replaced on every bind, so a recycled row reports the record it
        // shows now.
        findViewById<TextView>(R.id.deleteRecord).setOnClickListener { deleteListener.onDeletePressed(record) }
    }
}
