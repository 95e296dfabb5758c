/*
 * Runs a backend search of the session's records on each query change, and a submitted query does
 * the same. Each new query replaces the running call through load. Clearing the field cancels the
 * call and empties the list. Loading state goes to the optional listener, not to a refresh
 * spinner.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.admin.notifications.ui.SearchViewPresenter

/**
 * The session's attendance records that match the search field's query.
 */
class AttendanceRecordSearchView(context: Context, attrs: AttributeSet?) : AttendanceRecordListView(context, attrs),
        SearchViewPresenter.SearchListener {

    private var searchLoadingListener: ((Boolean) -> Unit)? = null

    fun setSearchLoadingListener(listener: (Boolean) -> Unit) {
        searchLoadingListener = listener
    }

    override fun setLoading(loading: Boolean) {
        searchLoadingListener?.invoke(loading)
    }

    override fun onQueryChanged(newQuery: String) {
        load(api.searchAttendanceRecords(productIdentifier, sessionId, newQuery, spaceUid))
    }

    override fun onQuerySubmitted(newQuery: String) {
        onQueryChanged(newQuery)
    }

    override fun onClear() {
        clear()
    }

    override fun onBack() {}
}
