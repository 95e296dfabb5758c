/*
 * Base class for the attendance record lists. It owns a RecyclerView backed by records, with rows
 * inflated from attendance_record_item and bound with the delete listener. It also holds the load
 * logic that subclasses call with their own queries. init must run before any load or bind,
 * because api, productIdentifier, spaceUid and deleteListener are lateinit. Only the latest call's
 * answer is shown, and setLoading, supplied by subclasses, is switched on and off around each
 * call.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A list of a session's attendance records loaded from the backend, above the layout's other children.
 */
abstract class AttendanceRecordListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    protected val records = ArrayList<AttendanceRecordItem>()
    protected lateinit var api: SessionAttendanceApi
    protected var sessionId = -1L
    protected lateinit var productIdentifier: String
    protected lateinit var spaceUid: String
    private lateinit var deleteListener: AttendanceRecordItemView.DeleteListener
    /**
     * Holds the call whose answer may still be shown. load and clear cancel it, and callbacks from
     * any other call are ignored.
     */
    private var call: Call<List<AttendanceRecordItem>>? = null
    private val list = RecyclerView(context)

    init {
        orientation = VERTICAL
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.attendance_record_item, parent, false)) {}

            // The cast relies on attendance_record_item's root view being an
            // AttendanceRecordItemView.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                    (holder.itemView as AttendanceRecordItemView).bind(records[position], deleteListener)

            override fun getItemCount() = records.size
        }
        // Height 0 with weight 1 lets the list fill the space left by children added later, which
        // sit below it at index 1 and up.
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /** guideId names the guide the records belong to, as productIdentifier does for the backend. */
    fun init(sessionId: Long, guideId: Long, productIdentifier: String, spaceUid: String,
             deleteListener: AttendanceRecordItemView.DeleteListener) {
        this.sessionId = sessionId
        this.productIdentifier = productIdentifier
        this.spaceUid = spaceUid
        this.deleteListener = deleteListener
        api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    }

    abstract fun setLoading(loading: Boolean)

    /** Shows the records the call answers with, in place of an earlier call still running. */
    protected fun load(newCall: Call<List<AttendanceRecordItem>>) {
        call?.cancel()
        call = newCall
        setLoading(true)
        newCall.enqueue(object : Callback<List<AttendanceRecordItem>> {
            override fun onResponse(call: Call<List<AttendanceRecordItem>>, response: Response<List<AttendanceRecordItem>>) {
                // The identity check drops answers from a replaced call. For example, after
                // searching "an" and then "ann", a late answer for "an" no longer matches call and
                // leaves the list alone.
                if (call === this@AttendanceRecordListView.call) {
                    setLoading(false)
                    // A failed status or a null body keeps the current records; only a successful
                    // body replaces them.
                    response.body()?.takeIf { response.isSuccessful }?.let { show(it) }
                }
            }

            override fun onFailure(call: Call<List<AttendanceRecordItem>>, t: Throwable) {
                if (call === this@AttendanceRecordListView.call) {
                    setLoading(false)
                }
            }
        })
    }

    protected fun show(items: List<AttendanceRecordItem>) {
        records.clear()
        records.addAll(items)
        list.adapter!!.notifyDataSetChanged()
    }

    fun removeRecord(record: AttendanceRecordItem) {
        // Matches by record id, so a copy with the same id removes the right row. If nothing
        // matches, nothing changes.
        val index = records.indexOfFirst { it.id == record.id }
        if (index >= 0) {
            records.removeAt(index)
            list.adapter!!.notifyItemRemoved(index)
        }
    }

    fun clear() {
        // Retrofit reports a cancelled call through onFailure. The cancelled call is still the
        // current one, so loading is switched off there, and the list is emptied right away.
        call?.cancel()
        show(emptyList())
    }
}
