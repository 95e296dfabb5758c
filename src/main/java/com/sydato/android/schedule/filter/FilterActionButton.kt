/*
 * A text-only button that shows "Filter", or the number of chosen tracks, with 12 dp of horizontal
 * padding converted to pixels. setFilterCount relabels it. When asked to animate and the count
 * differs, it jumps to 130% size and animates back to normal.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R

/**
 * The track filter's menu button: "Filter", with the number of chosen tracks when there are any.
 */
class FilterActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var filterCount = 0
        private set

    init {
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        // The count equals the starting 0, so this call only sets the label.
        setFilterCount(0, animate = false)
    }

    fun setFilterCount(count: Int, animate: Boolean) {
        val changed = count != filterCount
        filterCount = count
        text = if (count > 0) context.getString(R.string.SCHEDULE_FILTER_COUNT, count) else context.getString(R.string.FILTER)
        if (animate && changed) {
            scaleX = 1.3f
            scaleY = 1.3f
            animate().scaleX(1f).scaleY(1f).start()
        }
    }
}
