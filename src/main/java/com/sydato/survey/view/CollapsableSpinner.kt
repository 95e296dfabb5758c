/*
 * A themeable spinner that adds no behaviour of its own beyond holding an optional context
 * reference.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet

import com.sydato.ui.themeable.ChameleonGBAppCompatSpinner

class CollapsableSpinner : ChameleonGBAppCompatSpinner {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    /**
     * Set only by the one-argument constructor; the other two constructors leave it null.
     */
    internal var context: Context? = null

    constructor(context: Context) : super(context) {
        this.context = context
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
