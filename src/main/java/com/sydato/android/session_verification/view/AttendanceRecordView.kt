package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The session's verified attendees, refreshed by pulling its SwipeRefreshLayout, with the layout's footer below.
 */
class AttendanceRecordView(context: Context, attrs: AttributeSet?) : AttendanceRecordListView(context, attrs) {

    /**
     * Pull-to-refresh is hooked only when the direct parent is a SwipeRefreshLayout. Otherwise
     * refresh runs only when called.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? SwipeRefreshLayout)?.setOnRefreshListener { refresh() }
    }

    fun refresh() {
        load(api.getAttendanceRecords(productIdentifier, sessionId, spaceUid))
    }

    /**
     * Without a SwipeRefreshLayout parent, no loading state shows.
     */
    override fun setLoading(loading: Boolean) {
        (parent as? SwipeRefreshLayout)?.isRefreshing = loading
    }

    /** The footer: the children the layout puts below the list. */
    fun hideFooter() = setFooterVisibility(View.GONE)

    fun showFooter() = setFooterVisibility(View.VISIBLE)

    private fun setFooterVisibility(visibility: Int) {
        // Starts at 1 because child 0 is the list.
        for (i in 1 until childCount) {
            getChildAt(i).visibility = visibility
        }
    }
}
