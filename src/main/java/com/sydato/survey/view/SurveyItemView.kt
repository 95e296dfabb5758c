/*
 * The base card for one survey item. It binds a SurveyItem and keeps the item's header, view model
 * and interaction listener. The card's tag holds the question uuid, set through initChildCard or
 * setTag, and setViewModel uses it to pick this card's entry from the shared view-model map.
 * setViewModel and setListeners must run before bindObject or any interaction callback, because
 * those read lateinit properties. Each interaction callback forwards to the listener and then
 * redraws the header badge from the view model's answered state.
 */
package com.sydato.survey.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.sydato.bindableadapter.Bindable
import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.SurveyAnswerValidator
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBCardView

abstract class SurveyItemView<T: SurveyItem>(context: Context,
                                             val attrs: AttributeSet): GBCardView(context, attrs), Bindable<T>,
        AppThemeThemeable {

    /**
     * Assigned only by setViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: SurveyItemViewModel

    override fun applyTheme(theme: AppTheme?) {
        // The theme must be non-null here. Subclasses such as DescriptionView swap the card
        // background for the app background.
        setBackgroundColor(theme!![ThemeColor.CARD_BGD])
    }

    protected lateinit var questionInteractionListener: QuestionInteractionListener

    /**
     * Returns null when no tag is set; a tag that is not a String makes the cast throw.
     */
    protected fun getUUID(): String? = tag as String?

    protected open val validator: SurveyAnswerValidator
        get() = SurveyAnswerValidator()

    /**
     * Read through viewModel, so setViewModel must have found an entry first.
     */
    val question: Question
        get() = viewModel.question

    private lateinit var header: QuestionHeaderView

    /**
     * Sets up a child card. It tags the card with the question uuid so setViewModel can find its
     * view model, hides the header detail, and shows the bare question text with no number.
     */
    fun initChildCard(question: Question) {

        // Set card margins
        setCardMargins()

        // Set GB UUID
        super.setTag(question.uuid)

        header = findViewById(R.id.header)
        header.findViewById<FrameLayout>(R.id.headerDetailContainer).visibility = View.GONE

        // set question text
        header.setQuestionText(question.questionText)
    }

    protected open fun onChildQuestionViewed(uuid: String, position: Int) {
        questionInteractionListener.onChildQuestionViewed(uuid, position)
    }

    /**
     * While the card is disabled, it intercepts every touch, so its children receive none.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return !isEnabled
    }

    /** question has been cleared */
    protected open fun onQuestionCleared() {
        questionInteractionListener.onQuestionCleared(question.uuid)
        // The listener is notified before the badge is redrawn, so the badge reflects the view
        // model as it stands after the listener returns.
        refreshHeaderBadge()
    }

    /**
     * Various ways to notify listeners of user interaction.
     */
    protected open fun onQuestionInteraction(question: Question, position: Int) {
        questionInteractionListener.onQuestionInteraction(question, position)
        refreshHeaderBadge()
    }

    protected open fun onQuestionInteraction(position: Int) {
        questionInteractionListener.onQuestionInteraction(question, position)
        refreshHeaderBadge()
    }

    protected open fun onQuestionInteraction(answer: String) {
        questionInteractionListener.onQuestionInteraction(question, answer)
        refreshHeaderBadge()
    }

    protected open fun onQuestionInteraction(choiceIds: List<Int>) {
        questionInteractionListener.onQuestionInteraction(question, choiceIds)
        refreshHeaderBadge()
    }

    protected fun refreshHeaderBadge() {
        // The answered icon wins over the required icon, as decided in
        // QuestionHeaderView.setBadge.
        this.header.setBadge(viewModel.isAnswered, this.question)
    }

    private fun emboldenQuestionText(shouldEmbolden: Boolean) {
        header.findViewById<TextView>(R.id.question).apply {
            this.setTypeface(header.findViewById<TextView>(R.id.question).typeface,
                    if (shouldEmbolden) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /**
     * Applies only when the layout params support margins. It sets the horizontal margins to
     * base_h_padding, zeroes top and bottom, and reassigns layoutParams so the view lays out
     * again.
     */
    protected fun setCardMargins() {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            val margin = resources.getDimension(R.dimen.base_h_padding).toInt()
            it.setMargins(margin, 0, margin, 0)
            layoutParams = it
        }
    }

    protected fun setTag(uuid: String) {
        super.setTag(uuid)
    }

    fun setListeners(questionInteractionListener: QuestionInteractionListener) {
        this.questionInteractionListener = questionInteractionListener
    }

    fun setQuestionText(questionText: String) {
        this.header.setQuestionText(questionText)
    }

    fun updateHeaderDetail(text: String) {
        this.header.updateHeaderDetail(this.question.requiresAnswer, text)
    }

    /**
     * Leaves viewModel unchanged when the card has no tag or the map has no entry for that uuid.
     */
    open fun setViewModel(viewModels: MutableMap<String, SurveyItemViewModel>) {
        getUUID()?.let {
            viewModels[it]?.let {
                viewModel = it
            }
        }
    }

    override fun bindObject(question: T) {
        // Set card elevation
        elevation = context.resources.getDimension(R.dimen.card_elevation)

        // Set card margins
        setCardMargins()

        header = findViewById(R.id.header)
        // This cast throws for items that are not a Question, which is why DescriptionView
        // overrides bindObject entirely.
        header.setHeaderDetail(viewModel.isAnswered, question as Question)
        val questionNum = question.questionNumber
        // The question number and the default-locale text are combined through the
        // SURVEY_QUESTION_TEXT format string.
        val questionText = context.getString(R.string.SURVEY_QUESTION_TEXT, questionNum, question.text.withDefaultLocale)

        // set question text
        header.setQuestionText(questionText)
    }
}
