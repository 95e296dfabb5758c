/*
 * Extension properties on Activity that return views from its current content. Each read calls
 * findViewById afresh, with no caching. The property's declared type fixes the class the caller
 * gets back, so the view under each id has to be of that class.
 */
package kotlinx.android.synthetic.main.activity_attendance_record

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sydato.android.R
import com.sydato.android.admin.notifications.ui.SearchViewPresenter
import com.sydato.android.session_verification.view.AttendanceRecordSearchView
import com.sydato.android.session_verification.view.AttendanceRecordView

// The views of layout activity_attendance_record, by their ids, as the Kotlin Android Extensions named them.

val Activity.activityAttendanceRecord: View get() = findViewById(R.id.activityAttendanceRecord)
/**
 * The appcompat Toolbar, so the layout must use that widget under this id.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.searchView: SearchViewPresenter get() = findViewById(R.id.searchView)
val Activity.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
val Activity.attendanceRecordView: AttendanceRecordView get() = findViewById(R.id.attendanceRecordView)
val Activity.manuallyVerifyUser: View get() = findViewById(R.id.manuallyVerifyUser)
val Activity.attendanceRecordSearchView: AttendanceRecordSearchView get() = findViewById(R.id.attendanceRecordSearchView)
