/*
 * A ViewPager whose height wraps its tallest page. After a normal measure pass, each child is
 * measured again with unbounded height, and the largest height becomes an exact spec for a second
 * pass.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class DynamicHeightViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var h = 0
        (0 until childCount).map {
            getChildAt(it).apply {
                measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                measuredHeight.let {
                    if (it > h) h = it
                }
            }
        }
        // For example, pages measuring 240 and 410 px give an exact 410 px height.
        val newHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, newHeight)
    }


}
