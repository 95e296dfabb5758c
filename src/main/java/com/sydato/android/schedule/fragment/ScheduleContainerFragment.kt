/*
 * Hosts a schedule screen that switches between the full schedule, a track-specific schedule and
 * the user's own schedule, with week and month date pickers, a track filter and adding sessions to
 * the user's schedule. The fragment arguments Bundle holds the shared screen state (title,
 * selected track ids, attending flag), which is written here and handed to ScheduleFragment
 * through EventBus Refresh and RefreshTracks events. Date selection goes through
 * ScheduleContainerFragmentPresenter, which must exist before refresh or showInitialDate run, so
 * onCreateView builds it before calling them. Adding a session runs conflict checks, then a
 * conflict dialog, then a reminder dialog, and finally ScheduleUtil.setAlarm, with currentSession
 * holding the session across those dialogs.
 */
package com.sydato.android.schedule.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuItemCompat

import com.crashlytics.android.Crashlytics
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.app.activity.guide.details.session.RegistrationApi
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationHelper
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationInteractor
import com.sydato.android.app.fragment.ScheduleConflictDialog
import com.sydato.android.controller.Now
import com.sydato.android.schedule.DaySelectedEvent
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.android.schedule.filter.FilterActionButton
import com.sydato.android.schedule.filter.FilterBottomSheetDialog
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import com.sydato.android.schedule.picker.ui.SchedulePickerView
import com.sydato.android.schedule.picker.ui.month.MonthViewPager
import com.sydato.android.schedule.picker.ui.week.WeekViewPager
import com.sydato.android.schedule.util.ScheduleConnectionsRequest
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity
import com.sydato.models.GBPermission
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideMenuItem
import com.sydato.persistence.guide.GuideTrack
import com.sydato.persistence.guide.GuideTrackDao
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.migration.GuideGuideProvider
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.ui.component.ComponentEmptyState
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.util.AppThemeUtil

import de.greenrobot.event.EventBus

import org.greenrobot.greendao.query.QueryBuilder
import org.joda.time.LocalDate

import java.util.concurrent.TimeUnit

import kotlin.math.max

/**
 * Acts as the listener for broadcast messages, reminder and filter dialogs and permission changes;
 * each of those callbacks comes back into the methods below.
 */
class ScheduleContainerFragment : GuideFragment(), MessageListener, SetReminderDialog.Listener, FilterBottomSheetDialog.Listener, PermissionManager.PermissionListener {

    /**
     * Matched in onActivityResult to recognise the result of the ad hoc event screen launched by
     * the floating button.
     */
    private val createAdHocRequestCode = 4040
    /**
     * True when the current menu item is neither the my-schedule item nor the schedule item; in
     * that case the track filter menu item stays hidden.
     */
    private var isScheduleTrack: Boolean = false
    private lateinit var thisItem: GuideMenuItem
    /**
     * Holds the session being added while the conflict or reminder dialogs are open; it is cleared
     * once addToMySchedule has run.
     */
    private var currentSession: GuideEvent? = null
    private var scheduleItem: GuideMenuItem? = null
    private var myScheduleItem: GuideMenuItem? = null
    private lateinit var presenter: ScheduleContainerFragmentPresenter

    private var subtitle: String? = null
    private var parentView: View? = null
    private var registrationApi: RegistrationApi? = null
    private var interactorListener: LimitedRegistrationHelper? = null
    private var limitedRegistrationInteractor: LimitedRegistrationInteractor? = null
    private var menu: Menu? = null
    private var messageManager: MessageManager? = null
    private var filterButton: FilterActionButton? = null
    /**
     * Blocks a second filter dialog; reset by onFiltersUpdated, onFiltersCleared and
     * onFilterDialogDismissed.
     */
    private var filterDialogShowing = false
    /**
     * Filled by loadTracks; onCreateOptionsMenu and setMySchedule read it, so it must be loaded
     * first.
     */
    private lateinit var tracks: List<GuideTrack>
    private lateinit var trackMap: Map<Long, GuideTrack>
    /**
     * Tracks ticked in the filter dialog; starts from the ids in the arguments and supplies the
     * count shown on the filter button.
     */
    private var checkedTracks: MutableSet<GuideTrack> = HashSet()

    private val scheduleConnectionsUpdater = object : ScheduleConnectionsUpdater {
        // to ensure we're not hitting the endpoint too frequently, we limit the refresh action
        // to happen no more often than once per FREQUENCY
        private val FREQUENCY = TimeUnit.SECONDS.toNanos(20)

        // set when the schedule changes so that the next refresh is not throttled
        private var forceUpdate: Boolean = false

        // the nanosecond time at which the last refresh request was queued
        private var lastUpdate: Long = 0L

        // returns true if a refresh needs to happen. When a refresh does happen,
        // a copy of the current nanosecond time is set to this.lastUpdate
        private fun isRefreshDue(): Boolean = System.nanoTime() - lastUpdate > FREQUENCY

        // Only marks the next refresh as forced; it does not queue a request itself.
        override fun needRefresh() {
            forceUpdate = true
        }

        // For example, a call 5 seconds after the last queued request does nothing unless
        // needRefresh was called since, in which case it queues at once. If queue throws,
        // lastUpdate and forceUpdate stay unchanged, so the next call tries again.
        override fun refresh() {
            // Reads the fragment's activity once so the null check and the request use the same
            // instance.
            val activity = activity
            if ((isRefreshDue() || forceUpdate) && activity != null) {
                try {
                    ScheduleConnectionsRequest(activity, GlobalsUtil.GUIDE).queue()
                    lastUpdate = System.nanoTime() // remember when the last request was queued
                    forceUpdate = false
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                }
            }
        }
    }

    /**
     * Gives the anonymous throttling object a type that exposes only these two calls.
     */
    private interface ScheduleConnectionsUpdater {
        fun needRefresh()
        fun refresh()
    }

    /**
     * Cancelled results, or results without data, leave the pickers unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == createAdHocRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The created date arrives as an ISO string; posting DaySelectedEvent moves the
            // pickers to the day of the newly created event. The result comes before onResume,
            // so the days are read again first: the new day would be missing from them.
            val date = LocalDate.parse(data.getStringExtra("createdDate"))
            presenter.refreshDates()
            DaySelectedEvent(date).post()
        }
    }

    /**
     * Looked up in parentView on every access, so it is only usable after onCreateView has
     * inflated the layout.
     */
    private val myScheduleAdd: FloatingActionButton
        get() = parentView!!.findViewById(R.id.myScheduleFab)

    /**
     * Resolves in three steps: the "title" argument, then the first menu item with purpose
     * "Schedule", then the SCHEDULE string. For example, an empty argument and no such menu item
     * gives the string resource.
     */
    private val title: String?
        get() {
            var title = arguments!!.getString("title")
            if (title.isNullOrEmpty()) {
                title = GuideUtil.getFirstMenuItemNameWithPurpose(
                    context!!,
                    guide!!,
                    "Schedule"
                )
                if (title.isNullOrEmpty()) {
                    title = getString(R.string.SCHEDULE)
                }
            }

            return title
        }

    /**
     * Rebuilds the set from the track ids stored in the arguments. Every stored id has to be
     * present in trackMap, because the lookup is asserted non-null, so loadTracks must run first.
     */
    private val selectedTracks: MutableSet<GuideTrack>
        get() {
            val arguments = arguments!!

            val trackIds = ScheduleUtil.getTracks(arguments)
            val set = HashSet<GuideTrack>()
            for (id in trackIds) {
                set.add(trackMap[id]!!)
            }

            return set
        }

    /**
     * Kept in the fragment arguments rather than in a field, so setMySchedule changes the same
     * flag that ScheduleUtil reads from those arguments.
     */
    private var isAttending: Boolean
        get() = ScheduleUtil.isAttending(arguments)
        set(value) {
            ScheduleUtil.setIsAttending(arguments, value)
        }

    /**
     * Picks the explicit start date first, then the last date viewed for this guide id, and
     * otherwise today; without an activity it returns today. Unlike showInitialDate, it does not
     * clear the start date.
     */
    private val initialDate: LocalDate
        get() {
            if (activity != null) {
                // First check if start date has been provided explicitly
                if (ScheduleUtil.hasStartDate(activity)) {
                    return ScheduleUtil.getStartDate(activity)
                }
                // Check if there was a previously selected date
                if (ScheduleUtil.hasLastViewedDate(activity, GlobalsUtil.GUIDE_ID.toInt())) {
                    return ScheduleUtil.getLastViewedDate(activity, GlobalsUtil.GUIDE_ID.toInt())
                }
            }

            return LocalDate.now()
        }

    /**
     * Each picker and adapter is fetched from parentView on every call; the adapter is cast to
     * TimePagerAdapter.
     */
    private val weekPickerAdapter: TimePagerAdapter
        get() = weekPickerView.adapter as TimePagerAdapter

    private val weekPickerView: WeekViewPager
        get() = parentView!!.findViewById(R.id.weekPagerView)

    private val monthPickerAdapter: TimePagerAdapter
        get() = monthPickerView.adapter as TimePagerAdapter

    private val monthPickerView: MonthViewPager
        get() = parentView!!.findViewById(R.id.monthPagerView)

    private val schedulePicker: SchedulePickerView
        get() = parentView!!.findViewById(R.id.schedule_picker)

    override fun elevateToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called and the filter and Now items would
        // never appear.
        setHasOptionsMenu(true)
    }

    /**
     * The order matters: the layout is inflated first because every view getter reads parentView,
     * the menu items are resolved before the presenter is given them, and tracks are loaded just
     * before checkedTracks is built from them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.schedule_activity, container, false)

        // The created event comes back through onActivityResult under createAdHocRequestCode.
        myScheduleAdd.setOnClickListener {
            startActivityForResult(
                CreateAdHocEventActivity.makeIntent(context),
                createAdHocRequestCode
            )
        }

        // The add button is shown only while viewing the user's own schedule.
        setMyScheduleFabVisible(isAttending)

        configureEmptyState()

        registrationApi = RetrofitProvider.newApi(
            RegistrationApi::class.java,
            Settings.getAPIHost(context)
        )

        thisItem = menuItemsPersistence.currentItem

        myScheduleItem = menuItemsPersistence.myScheduleMenuItem

        scheduleItem = menuItemsPersistence.scheduleMenuItem

        val thisId = thisItem.id
        // The elvis operator binds tighter than !=, so each id is compared with the item id, or
        // with -1 when the item is null. For example, thisId 7 with ids 3 and 5 gives true, thisId
        // 5 gives false, and a null thisId gives true.
        isScheduleTrack =
            (thisId == null || thisId != myScheduleItem?.id ?: -1L) && (thisId == null || thisId != scheduleItem?.id ?: -1L)

        // A track-specific item then stands in as the schedule item, so switching back from the
        // user's schedule returns to this track.
        if (isScheduleTrack) {
            scheduleItem = thisItem
        }

        presenter = ScheduleContainerFragmentPresenter(
            parentView!!, this,
            activity as AppCompatActivity,
            myScheduleItem, scheduleItem, initialDate
        )

        ScheduleUtil.syncDown(context, BaseSessionState.getInstance())
        ScheduleUtil.saveOriginalArguments(arguments)
        // The presenter stays registered for the life of the view; onDestroyView unregisters it.
        EventBus.getDefault().register(presenter)

        refresh()
        showInitialDate()
        presenter.setPickerMode()
        updateActionBarTitle()

        // Applied to both the root and the presenter's pager so they share the themed background.
        val bgdColor = AppThemeUtil.getColor(context, R.color.app_bgd)
        parentView!!.setBackgroundColor(bgdColor)
        presenter.viewPager.setBackgroundColor(bgdColor)

        loadTracks()
        checkedTracks = selectedTracks

        return parentView
    }

    /**
     * Reads every track from the guide database, sorted by name ascending, and indexes them by id
     * for selectedTracks.
     */
    private fun loadTracks() {
        val trackDao = guide.getDatabase(context).session.guideTrackDao

        val queryBuilder: QueryBuilder<GuideTrack> = trackDao.queryBuilder()
        queryBuilder.orderAsc(GuideTrackDao.Properties.Name)
        tracks = queryBuilder.list()
        // trackMap is declared as a read-only Map, so it is cast back to HashMap to be filled.
        trackMap = HashMap<Long, GuideTrack>()
        for (track in tracks) {
            (trackMap as HashMap<Long, GuideTrack>).put(track.id, track)
        }
    }

    /**
     * Now jumps to today's date, the filter item opens the filter dialog, and anything else goes
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.now) {
            onNowClicked()
        } else if (item.itemId == R.id.track_filter) {
            showFilterDialog()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun onNowClicked(): Boolean {
        Now.showNowDate()
        return true
    }

    /**
     * The filter item comes from the menu resource with a FilterActionButton as its action view,
     * while Now is added in code and always shown as an action. The menu reference is kept so that
     * the visibility setters can change it later.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        addTrackFilterButton(menu, inflater, context!!)

        MenuItemCompat.setShowAsAction(
            menu.add(0, R.id.now, 0, R.string.NOW),
            MenuItem.SHOW_AS_ACTION_ALWAYS
        )

        this.menu = menu

        val shouldShowNowButton = presenter.shouldEnableNowButton()
        setFilterMenuItemVisible(
            !isAttending && !isScheduleTrack && !tracks.isEmpty()
        )
        setNowMenuItemVisible(shouldShowNowButton)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Dates and the schedule list are refreshed before the presenter restores its own state.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        refresh()

        presenter.onViewStateRestored()
    }

    /**
     * Every registration here is undone in onPause. The connection refresh is throttled, so
     * frequent resumes queue at most one request every 20 seconds unless a change forced one.
     */
    override fun onResume() {
        super.onResume()
        registerToMessageManager()
        setActionBarSubtitle()
        EventBus.getDefault().register(this)
        refresh()
        scheduleConnectionsUpdater.refresh()

        PermissionManager.getInstance().addPermissionListener(
            this,
            guide.productIdentifier,
            GBPermission.GUIDE_VERIFY_ATTENDEE
        )
    }

    /**
     * Relies on onResume having created messageManager, since unregisterToMessageManager asserts
     * it is non-null.
     */
    override fun onPause() {
        unregisterToMessageManager()
        EventBus.getDefault().unregister(this)

        PermissionManager.getInstance().removePermissionListener(this)

        super.onPause()
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; the Now
     * item is shown again or hidden according to the updated schedule.
     */
    fun onEventMainThread(event: MyScheduleUpdateEvent) {
        onMessage()
        setNowMenuItemVisible(presenter.shouldEnableNowButton())
    }

    /**
     * Pairs with the presenter registration in onCreateView.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(presenter)

        clearActionBarSubtitle()

        super.onDestroyView()
    }

    /**
     * Reloads the dates, tells ScheduleFragment to reload, and then reselects the starting date.
     */
    fun refresh() {
        presenter.refreshDates()
        ScheduleFragment.Refresh().post()
        showInitialDate()
    }

    /**
     * Only a grant of GUIDE_VERIFY_ATTENDEE is handled, and revocations are ignored; the role
     * screen opens only when shouldShow allows it.
     */
    override fun onPermissionChanged(permission: GBPermission, isGranted: Boolean) {
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && isGranted) {
            if (AttendanceManagerRoleGrantedActivity.shouldShow(
                    requireContext(),
                    getGuide(),
                    GlobalsUtil.CURRENT_USER
                )
            ) {
                AttendanceManagerRoleGrantedActivity.start(
                    requireContext(),
                    getGuide(),
                    GlobalsUtil.CURRENT_USER
                )
            }
        }
    }

    /**
     * The manager is created once and reused on later resumes; messages under "MY_SCHEDULE_ITEM"
     * arrive in onMessage.
     */
    private fun registerToMessageManager() {
        if (messageManager == null) {
            messageManager = BroadcastMessageManager(activity)
        }

        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    private fun unregisterToMessageManager() {
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    private fun updateActionBarTitle() {
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.title = title
    }

    /**
     * Stores the subtitle so that onResume can apply it again.
     */
    fun setActionBarSubtitle(subtitle: String) {
        this.subtitle = subtitle
        setActionBarSubtitle()
    }

    /**
     * A null subtitle is shown as empty text.
     */
    private fun setActionBarSubtitle() {
        val activity = activity as AppCompatActivity
        val supportActionBar = activity.supportActionBar!!
        supportActionBar.subtitle = subtitle ?: ""
    }

    /**
     * Clears only what is displayed; the stored subtitle comes back on the next onResume.
     */
    fun clearActionBarSubtitle() {
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.subtitle = ""
    }

    /**
     * Limited events go through registration or the waitlist, and other events go straight to the
     * reminder step; in both paths local conflicts are shown first and the user can cancel.
     */
    fun addToSchedule(session: GuideEvent) {
        currentSession = session

        if (ScheduleUtil.isLimitedEvent(currentSession)) {
            interactorListener = LimitedRegistrationHelper(
                context,
                GlobalsUtil.GUIDE.getGuideId(),
                GlobalsUtil.GUIDE.getProductIdentifier(),
                currentSession
            )
            interactorListener!!.setViewRefreshListener(object :
                LimitedRegistrationHelper.ViewRefreshListener {
                // Posts NotifyDataSetChanged so the schedule list redraws after the registration
                // state changes.
                override fun refreshView() {
                    EventBus.getDefault().post(ScheduleFragment.NotifyDataSetChanged())
                }
            })

            limitedRegistrationInteractor = LimitedRegistrationInteractor(
                context!!,
                registrationApi!!,
                interactorListener!!,
                session,
                guide.productIdentifier!!,
                BaseSessionState.getInstance().data
            )

            // When ScheduleUtil reports limited conflicts, registration proceeds without showing
            // any dialog.
            if (ScheduleUtil.hasLimitedMyScheduleConflicts(
                    activity,
                    session,
                    GlobalsUtil.GUIDE
                )
            ) {
                limitedRegistrationInteractor!!.registerOrWaitlist()
            } else {
                val conflicts =
                    ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)

                if (conflicts.isEmpty()) {
                    limitedRegistrationInteractor!!.registerOrWaitlist()
                } else {
                    // Registration happens only if the user confirms; cancelling just closes the
                    // dialog.
                    val dialog = ScheduleConflictDialog(context)
                    dialog.setListener(object : ScheduleConflictDialog.Listener {
                        override fun onPositive() {
                            limitedRegistrationInteractor!!.registerOrWaitlist()
                            dialog.dismiss()
                        }

                        override fun onNegative() {
                            dialog.dismiss()
                        }
                    })
                    dialog.setAddingMultipleEvents(false)
                    dialog.setGuideEvents(conflicts)
                    dialog.show()
                }
            }
        } else {
            val conflicts = ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)
            if (conflicts.size > 0) {
                showConflictDialog(conflicts)
            } else {
                showBottomSheetOrSetAlarm()
            }
        }
    }

    /**
     * Shown for non-limited events; confirming continues to the reminder or alarm step.
     */
    private fun showConflictDialog(guideEvents: List<GuideEvent>) {
        val dialog = ScheduleConflictDialog(context)
        dialog.setListener(object : ScheduleConflictDialog.Listener {
            override fun onPositive() {
                showBottomSheetOrSetAlarm()
                dialog.dismiss()
            }

            override fun onNegative() {
                dialog.dismiss()
            }
        })
        dialog.setConflictsAreLocal(true)
        dialog.setAddingMultipleEvents(false)
        dialog.setGuideEvents(guideEvents)
        dialog.show()
    }

    /**
     * Selections made in the dialog come back through the FilterBottomSheetDialog.Listener
     * callbacks below.
     */
    fun showFilterDialog() {
        if (!filterDialogShowing) {
            FilterBottomSheetDialog(
                requireContext(),
                tracks,
                checkedTracks,
                this
            ).show()
            filterDialogShowing = true
        }
    }

    /**
     * A session already in the past is added with a zero offset and no reminder prompt; otherwise
     * the reminder dialog uses its start time and answers through onReminderSet.
     */
    private fun showBottomSheetOrSetAlarm() {
        if (ScheduleUtil.isEventInPast(currentSession)) {
            addToMySchedule(currentSession!!, 0)
            currentSession = null
        } else {
            SetReminderDialog(
                context!!,
                currentSession!!.localStartTime.toDate(),
                this@ScheduleContainerFragment
            )
                .show()
        }
    }

    /**
     * Negative minutes are clamped, so -5 becomes an offset of 0.
     */
    override fun onReminderSet(minutes: Int) {
        scheduleConnectionsUpdater.needRefresh()
        addToMySchedule(currentSession!!, max(0, minutes))
        currentSession = null
    }

    /**
     * The dialog's set replaces the current selection, and the arguments are then rewritten from
     * it.
     */
    override fun onFiltersUpdated(selectedTracks: MutableSet<GuideTrack>) {
        filterDialogShowing = false
        checkedTracks = selectedTracks
        filterTracks()
    }

    /**
     * Clearing leaves an empty set, so filterTracks stores an empty "tracks" string.
     */
    override fun onFiltersCleared() {
        filterDialogShowing = false
        checkedTracks.clear()
        filterTracks()
    }

    override fun onFilterDialogDismissed() {
        filterDialogShowing = false
    }

    /**
     * Joins the selected ids into a comma list; for example ids 4 and 9 give "4,9", in HashSet
     * iteration order. The single "track" argument is cleared so that only the list applies.
     */
    private fun filterTracks() {
        val sb = StringBuilder()
        val trackIds = ArrayList<Long>()
        for (track in checkedTracks) {
            trackIds.add(track.id)
        }
        for (index in trackIds.indices) {
            sb.append(trackIds[index])
            if (index < trackIds.size - 1) sb.append(",")
        }

        arguments!!.putString("tracks", sb.toString())
        arguments!!.putString("track", null)
        refreshTracks()
    }

    /**
     * Sends the updated arguments to ScheduleFragment and animates the new filter count on the
     * button.
     */
    private fun refreshTracks() {
        presenter.refresh()
        ScheduleFragment.RefreshTracks(arguments!!).post()
        showInitialDate()

        filterButton?.setFilterCount(checkedTracks.size, animate = true)
    }

    /**
     * Forces the next connection refresh; nothing is removed when GlobalsUtil.GUIDE is null.
     */
    fun removeSchedule(context: Context, session: GuideEvent) {
        scheduleConnectionsUpdater.needRefresh()
        if (GlobalsUtil.GUIDE != null) {
            ScheduleUtil.removeSchedule(
                context.applicationContext,
                session,
                GlobalsUtil.GUIDE.productIdentifier
            )
        }
    }

    /**
     * The offset is the reminder lead time in minutes passed to ScheduleUtil.setAlarm.
     */
    private fun addToMySchedule(session: GuideEvent, offsetMinutes: Int) {
        scheduleConnectionsUpdater.needRefresh()
        ScheduleUtil.setAlarm(offsetMinutes, session, GuideGuideProvider(guide), context, false)
    }

    /**
     * Switching to the user's schedule clears both track arguments, and switching back rewrites
     * them from checkedTracks. The menu is invalidated only when the attending flag actually
     * changes, and the persisted current item follows the chosen mode.
     */
    fun setMySchedule(mySchedule: Boolean) {
        if (mySchedule) {
            arguments!!.putString("track", null)
            arguments!!.putString("tracks", null)
            arguments!!.putString("title", myScheduleItem!!.name)
        } else {
            arguments!!.putString("title", scheduleItem!!.name)
            filterTracks()
        }

        val changed = isAttending != mySchedule
        isAttending = mySchedule

        menuItemsPersistence.setCurrentItem(if (mySchedule) myScheduleItem!!.id else scheduleItem!!.id)

        if (changed) {
            activity!!.supportInvalidateOptionsMenu()
        }

        updateActionBarTitle()
        refreshTracks()
        configureEmptyState()

        setMyScheduleFabVisible(isAttending)
        setFilterMenuItemVisible(
            !isAttending && !isScheduleTrack && tracks.isNotEmpty()
        )
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu.
     */
    private fun setFilterMenuItemVisible(isVisible: Boolean) {
        val menu = this.menu ?: return
        val filterMenuItem = menu.findItem(R.id.track_filter)!!
        filterMenuItem.isVisible = isVisible
    }

    private fun setNowMenuItemVisible(isVisible: Boolean) {
        val menu = this.menu ?: return
        val nowMenuItem = menu.findItem(R.id.now)!!
        nowMenuItem.isVisible = isVisible
    }

    private fun setMyScheduleFabVisible(isVisible: Boolean) {
        myScheduleAdd.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The filter count is set without animation here because the menu is being built; later
     * changes animate it.
     */
    private fun addTrackFilterButton(menu: Menu, inflater: MenuInflater, context: Context) {
        inflater.inflate(R.menu.filter_menu, menu)
        val filterMenuItem = menu.findItem(R.id.track_filter)
        filterButton = filterMenuItem.actionView as FilterActionButton

        filterButton?.setOnClickListener {
            showFilterDialog()
        }
        filterButton?.setFilterCount(checkedTracks.size, animate = false)
    }

    /**
     * Reached from broadcast messages and from MyScheduleUpdateEvent.
     */
    override fun onMessage() {
        scheduleConnectionsUpdater.refresh()
        refresh()
    }

    /**
     * The date for a pager position is selected with the flag set to true, unlike the false passed
     * in showInitialDate.
     */
    fun onPageSelected(position: Int) {
        val date = presenter.getDateFromPagePosition(position)
        presenter.setSelectedDate(date!!, true)
    }

    /**
     * An explicit start date is used once and then cleared; otherwise the last viewed date is
     * used, and otherwise the Now date is shown implicitly.
     */
    private fun showInitialDate() {
        val activity = activity
        if (activity != null) {
            // First check if start date has been provided explicitly
            if (ScheduleUtil.hasStartDate(activity)) {
                presenter.setSelectedDate(ScheduleUtil.getStartDate(activity), false)
                ScheduleUtil.clearStartDate(activity)
                Now.clearShowNowDateImplicit(activity)
            } else if (ScheduleUtil.hasLastViewedDate(activity, GlobalsUtil.GUIDE_ID.toInt())) {
                // Check if there was a previously selected date
                presenter.setSelectedDate(
                    ScheduleUtil.getLastViewedDate(activity, GlobalsUtil.GUIDE_ID.toInt()),
                    false
                )
            } else {
                Now.showNowDateImplicit(activity)
            }
        }
    }

    /**
     * The empty-state text depends on whether the user's schedule or the filtered schedule is
     * shown.
     */
    private fun configureEmptyState() {
        val titleResId = if (isAttending) R.string.MY_SCHEDULE_NO_EVENTS else R.string.SCHEDULE_FILTER_NO_RESULTS
        getEmptyState().setTitle(getString(titleResId))
    }

    private fun getEmptyState(): ComponentEmptyState {
        return parentView!!.findViewById(R.id.empty) as SpaceAwareEmptyState
    }

    /**
     * Looked up by guide id on every access.
     */
    private val menuItemsPersistence: MenuItemsPersistence
        get() = Persistence.MENU_ITEMS_PERSISTENCE.get(guide.getGuideId().toLong())
}
