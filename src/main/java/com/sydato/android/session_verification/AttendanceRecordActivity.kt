/*
 * Shows the attendance record for one guide session as a main list, with a search list that can
 * overlay it, and lets the user delete a verification from either list. onCreate reads the session
 * id from the intent extras and loads the session from the guide's local event store for the
 * toolbar subtitle. It then wires the search bar so that its queries go straight to the search
 * list. Search mode switches which views and controls are shown. Deleting goes through a
 * confirmation dialog and an unverify API call, then drops the record from both lists. While
 * resumed, the activity watches the attendee verification permission and closes when it is
 * revoked.
 */
package com.sydato.android.session_verification

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.admin.notifications.ui.SearchViewPresenter
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetrics
import com.sydato.android.session_verification.presenter.MixpanelAttendanceVerificationMetrics
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.AttendanceRecordItemView
import com.sydato.models.GBPermission
import com.sydato.module_common.activity.GuideActivity
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.Persistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideEventDao
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.util.ActionBarUtil
import com.sydato.util.Util
import com.sydato.util.router.UriLauncher

import kotlinx.android.synthetic.main.activity_attendance_record.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.HttpURLConnection

class AttendanceRecordActivity : GuideActivity(), PermissionManager.PermissionListener, AttendanceRecordItemView.DeleteListener, SearchViewPresenter.SearchListener {

    /**
     * Loaded in onCreate before setContentView, because the toolbar subtitle reads its name.
     */
    private lateinit var session: GuideEvent
    /**
     * Guards setSearchMode against repeat calls, and tells back navigation whether to leave search
     * or leave the activity.
     */
    private var isSearchMode = false
    private val api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    private val metrics = MixpanelAttendanceVerificationMetrics()
    /**
     * Stays -1 until onCreate reads the "sessionId" extra, which must happen before the session
     * load, both list inits, metrics and the manual verification link.
     */
    private var sessionId: Long = -1L

    private lateinit var guideEventDao: GuideEventDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sessionId = Util.getLong("sessionId", intent.extras)
        guideEventDao = Persistence.GUIDE_SESSION[guide.guideId.toLong()].guideEventDao
        session = guideEventDao.load(sessionId)

        setContentView(R.layout.activity_attendance_record)
        setSupportActionBar(toolbar)
        toolbar.subtitle = session.name

        searchView.visibility = View.GONE
        searchView.setEditTextHintResource(R.string.ATTENDANCE_RECORD_SEARCH_HINT)
        searchView.setMinCharacters(3)
        searchView.setDebounceMillis(500)
        searchView.addSearchListener(this)
        // The search list listens to the search bar directly, which is why this activity's own
        // query callbacks are empty.
        searchView.addSearchListener(attendanceRecordSearchView)

        ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_arrowback_24)

        attendanceRecordSearchView.visibility = View.GONE
        // The search list reports its loading state back to the search bar's active state.
        attendanceRecordSearchView.setSearchLoadingListener(searchView::setIsActive)
        attendanceRecordSearchView.init(sessionId, guideId, productIdentifier, spaceUid, this)
        attendanceRecordSearchView.setLoading(false)

        attendanceRecordView.init(sessionId, guideId, productIdentifier, spaceUid, this)

        manuallyVerifyUser.setOnClickListener {
            UriLauncher.launch(makeManualVerificationGbUrl(), this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The avatar menu is added only when login is enabled, while the attendance_record menu,
        // which holds the search item, is always inflated.
        if (Build.isLoginEnabled(this)) {
            menuInflater.inflate(R.menu.avatar_menu, menu)
        }
        menuInflater.inflate(R.menu.attendance_record, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        if (item.itemId == R.id.search) {
            setSearchMode(true)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun setSearchMode(searchMode: Boolean) {

        // Returning early means entering search twice does not refocus the field, and leaving
        // search when it is not active does not clear text or results.
        if (searchMode == isSearchMode) {
            return
        }

        isSearchMode = searchMode
        searchView.visibility = if (searchMode) View.VISIBLE else View.GONE
        attendanceRecordSearchView.visibility = if (searchMode) View.VISIBLE else View.GONE

        if (searchMode) {
            // Pull-to-refresh and the main list footer are turned off while the search list covers
            // the main list, and the else branch restores them.
            swipeRefreshLayout.isEnabled = false
            attendanceRecordView.hideFooter()
            searchView.focusEditText()
        } else {
            swipeRefreshLayout.isEnabled = true
            attendanceRecordView.showFooter()
            // The query and results are cleared so that the next search starts empty.
            searchView.setSearchText(null)
            attendanceRecordSearchView.clear()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so permission changes are handled only while
        // this screen is in the foreground.
        PermissionManager.getInstance().removePermissionListener(this)
    }

    override fun onResume() {
        super.onResume()
        metrics.onAttendanceRecordViewed(sessionId)
        // The main list is refreshed on every resume, including a return from the manual
        // verification link.
        attendanceRecordView.refresh()
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.GUIDE_VERIFY_ATTENDEE)
    }

    override fun onDeletePressed(record: AttendanceRecordItem) {
        AlertDialog.Builder(this)
                .setTitle(R.string.DELETE_RECORD)
                .setMessage(R.string.DELETE_ATTENDANCE_RECORD_DIALOG_MESSAGE)
                .setNegativeButton(R.string.CANCEL) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.CONFIRM) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed before deleting, so the loading state shows on the
                    // lists rather than behind the dialog.
                    deleteRecord(record)
                }
                .show()
    }

    override fun onPermissionChanged(permission: GBPermission, granted: Boolean) {
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && !granted) {
            // show() returns false when no dialog is shown; the dialog itself gets ::finish to
            // close the activity later.
            if (!GuidePermissionRevokedDialogBuilder(this, guide, ::finish).show()) {
                // No dialog has been shown, close this activity instead.
                finish()
            }
        }
    }

    /**
     * Only leaves search mode and never finishes; it has no effect when search is not active.
     */
    override fun onBack() {
        setSearchMode(false)
    }

    override fun onBackPressed() {
        if (isSearchMode) {
            setSearchMode(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun deleteRecord(record: AttendanceRecordItem) {
        // Both lists show loading until the call ends, and every callback path resets loading
        // before anything else.
        setLoading(true)
        api.unverifyAttendee(productIdentifier, record.id, AttendanceVerificationMetrics.DeleteMethod.ATTENDANCE_RECORD.value, spaceUid)
                .enqueue(object : Callback<UnverifyResponse> {
                    override fun onFailure(call: Call<UnverifyResponse>, t: Throwable) {
                        t.printStackTrace()
                        setLoading(false)
                        onUnknownError()
                    }

                    override fun onResponse(call: Call<UnverifyResponse>, response: Response<UnverifyResponse>) {
                        setLoading(false)
                        // Only HTTP 200 counts as success; any other code, even another 2xx, keeps
                        // the record and shows the generic error snackbar.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            metrics.onVerificationDeleted(sessionId, record.attendee, AttendanceVerificationMetrics.DeleteMethod.ATTENDANCE_RECORD)
                            attendanceRecordView.removeRecord(record)
                            // The record is removed from both lists so the search results agree
                            // with the main list.
                            attendanceRecordSearchView.removeRecord(record)
                        } else {
                            onUnknownError()
                        }
                    }
                })
    }

    /**
     * These are empty because the search list handles queries itself.
     */
    override fun onQueryChanged(newQuery: String) {}

    override fun onQuerySubmitted(newQuery: String) {}

    override fun onClear() {}

    private fun setLoading(loading: Boolean) {
        attendanceRecordView.setLoading(loading)
        attendanceRecordSearchView.setLoading(loading)
    }

    private fun onUnknownError() {
        Snackbar.make(activityAttendanceRecord, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    private fun makeManualVerificationGbUrl(): String {
        return "gb://guide/$guideId/verify-attendance/?sessionId=$sessionId"
    }

}
