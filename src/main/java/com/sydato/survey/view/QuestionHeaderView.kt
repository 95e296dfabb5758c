/*
 * Builds a question card's header, made of the question text, an optional detail line and a small
 * status badge in the top-end corner. setHeaderDetail decides whether the detail container shows,
 * fills it through updateHeaderDetail, and then calls setBadge. setBadge fades the current badge
 * out and grows a new one in. Badges are found by their "badge" view tag, so the outgoing badge
 * loses the tag before a new one is added. A badge sits in the detail container when that
 * container shows, and beside the question text otherwise.
 */
package com.sydato.survey.view

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.survey.R
import com.sydato.survey.model.question.Question
import com.sydato.ui.ui.animation.EmptyAnimatorListener
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DimensionUtil

class QuestionHeaderView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        orientation = LinearLayout.VERTICAL
    }

    private fun animateExistingBadgeOut() {
        // The badge loses its tag as it starts fading out, so the next call finds the newest one.
        val badgeToRemove = findViewWithTag<View>("badge")
        badgeToRemove?.tag = null

        // Every call is null-safe, so when no badge exists nothing animates.
        badgeToRemove?.animate()
                ?.alpha(0f)
                ?.scaleX(0f)
                ?.scaleY(0f)
                ?.setInterpolator(AccelerateInterpolator())
                ?.setDuration(300)
                ?.setListener(object: EmptyAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Removal is tried on both containers because the badge may have been
                        // added to either one, depending on the question at the time.
                        findViewById<FrameLayout>(R.id.headerDetailContainer).removeView(badgeToRemove)
                        findViewById<FrameLayout>(R.id.questionTextContainer).removeView(badgeToRemove)
                    }
                })
                ?.start()
    }

    private fun animateNewBadgeIn(view: View, question: Question) {
        // The container is chosen by the same rule that setHeaderDetail uses to show or hide the
        // detail row, so the badge never lands in a hidden container.
        getContainerForBadge(question).addView(view)

        view.run {
            // Starts shrunk and transparent, so the animation grows it in.
            alpha = 0f
            scaleX = 0f
            scaleY = 0f

            animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(300)
                    .setListener(object : EmptyAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            view.visibility = View.VISIBLE
                        }
                    })
            .start()
        }

    }

    /**
     * Converts both dp values to px and returns square params anchored top-end with a top margin.
     * For example, 15 dp with a 3 dp margin is used for icons, and 8 dp for both is used for the
     * plain dot.
     */
    private fun getBadgeLayoutParams(sizeInDp: Float, marginInDp: Float): FrameLayout.LayoutParams {
        val size = DimensionUtil.dpToPx(context, sizeInDp)
        val margin = DimensionUtil.dpToPx(context, marginInDp)
        val layoutParams = FrameLayout.LayoutParams(size, size)
        layoutParams.gravity = Gravity.TOP or Gravity.END
        layoutParams.topMargin = margin

        return layoutParams
    }

    private fun getContainerForBadge(question: Question): FrameLayout {

        val headerDetail = question.getHeaderDetailText(context)
        // An optional question with no detail text puts the badge beside the question text; any
        // other case puts it in the detail container.
        return if (!question.requiresAnswer && TextUtils.isEmpty(headerDetail)) {
            findViewById(R.id.questionTextContainer)
        } else {
            findViewById(R.id.headerDetailContainer)
        }
    }

    fun setBadge(isAnswered: Boolean, question: Question) {
        // This must run before the new view is added, or findViewWithTag could find the freshly
        // tagged badge and fade it out instead of the old one.
        animateExistingBadgeOut()

        val view = View(context)
        view.tag = "badge"

        // Answered takes priority, so an answered required question shows the answered icon rather
        // than the required one.
        if (isAnswered) {
            view.background = context.getDrawable(R.drawable.ic_answered).apply {
                DrawableUtil.tint(this, AppThemeUtil.getColor(context, R.color.card_icon_primary))
            }

            view.layoutParams = getBadgeLayoutParams(15F, 3F)
        } else if (question.requiresAnswer) {
            view.background = context.getDrawable(R.drawable.ic_required).apply {
                DrawableUtil.tint(this, AppThemeUtil.getColor(context, R.color.danger_primary))
            }

            view.layoutParams = getBadgeLayoutParams(15F, 3F)
        } else {
            view.background = ShapeDrawable(OvalShape()).apply {
                // The dot uses the list header background colour, shifted by 0.15 through
                // lightenOrDarkenBy, so it stands apart from the header.
                paint.color = AppThemeUtil.getColor(context, R.color.list_header_bgd).lightenOrDarkenBy(0.15F)
            }

            view.layoutParams = getBadgeLayoutParams(8F, 8F)
        }

        animateNewBadgeIn(view, question)
    }

    fun setHeaderDetail(isAnswered: Boolean, question: Question) {
        val headerDetail = question.getHeaderDetailText(context)
        // Optional questions with no detail text hide the detail row; all other questions get it
        // filled and shown.
        if (!question.requiresAnswer && TextUtils.isEmpty(headerDetail)) {
            findViewById<FrameLayout>(R.id.headerDetailContainer).visibility = View.GONE
        } else {
            this.updateHeaderDetail(question.requiresAnswer, headerDetail)
            findViewById<FrameLayout>(R.id.headerDetailContainer).visibility = View.VISIBLE
        }

        // The badge is refreshed after the visibility decision, and getContainerForBadge applies
        // the same condition.
        setBadge(isAnswered, question)
    }

    fun setQuestionText(questionText: String) {
        findViewById<TextView>(R.id.question).apply {
            this.text = questionText
        }
    }

    /**
     * Picks the detail line. A required question with text formats the text through
     * SURVEY_HEADER_DETAIL, a required question without text shows REQUIRED, and an optional
     * question with text shows the text as is. An optional question without text leaves the
     * previous text untouched, and the container is made visible in every case.
     */
    fun updateHeaderDetail(required: Boolean, text: String) {
        if (!TextUtils.isEmpty(text) && required) {
            findViewById<TextView>(R.id.headerDetail).apply {
                this.text = context.getString(R.string.SURVEY_HEADER_DETAIL, text)
            }
        } else if (required) {
            findViewById<TextView>(R.id.headerDetail).apply {
                this.text = context.getString(R.string.REQUIRED)
            }
        } else if (!TextUtils.isEmpty(text)) {
            findViewById<TextView>(R.id.headerDetail).apply {
                this.text = text
            }
        }
        findViewById<FrameLayout>(R.id.headerDetailContainer).visibility = View.VISIBLE
    }
}
