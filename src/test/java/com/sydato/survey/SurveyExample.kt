/*
 * Runs survey cards and validators under Robolectric on a survey built in the test and reads back
 * what each card shows. Each question card is registered under its question's uuid in one map of
 * view models, which the card and a listener share: answers typed or chosen on the card reach the
 * listener, which stores them in that map. `shows()` sums up a card's header text, detail line and
 * badge, and the test compares that summary before and after answering. A description card and a
 * spinner are then checked for their bound text and selection. The main looper is idled after
 * binding and after answers so that posted work runs before a card is read.
 */
package com.sydato.survey

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView

import com.sydato.models.ThemeColor
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.Description
import com.sydato.survey.model.LocalizedText
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.FreeResponseValidator
import com.sydato.survey.validator.MultipleSelectionValidator
import com.sydato.survey.view.CollapsableSpinner
import com.sydato.survey.view.DescriptionView
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.theme.AppTheme

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The survey cards and validators at work on a survey made here: `mvn -B -ntp -q test -Dtest=SurveyExample`. */
@RunWith(RobolectricTestRunner::class)
class SurveyExample {

    /**
     * `setup()` takes the activity through create, start and resume, so the cards get a live
     * context to inflate into.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A question card as a survey screen writes one: the header inflated into the card, answers handed on. */
    class QuestionCard(context: Context) : SurveyItemView<Question>(context, Robolectric.buildAttributeSet().build()) {
        init {
            // Inflates the header with the card as its root, so the header views become children
            // that `findViewById` in `shows()` can reach.
            View.inflate(context, R.layout.survey_question_header, this)
        }

        // Exposes the base class's answer handling for a text answer, so the test can answer as if
        // the user had typed.
        fun type(text: String) = onQuestionInteraction(text)

        fun choose(choiceIds: List<Int>) = onQuestionInteraction(choiceIds)
    }

    /**
     * Keyed by question uuid. It is written by `card()` and by the listener, and handed to every
     * card through `setViewModel`. `getValue` throws for a uuid that was never registered, so
     * `card()` has to add the entry before any answer comes in.
     */
    private val viewModels = mutableMapOf<String, SurveyItemViewModel>()

    /** The screen's side: each answer goes into its question's view model. */
    private val listener = object : QuestionInteractionListener {
        override fun onChildQuestionViewed(uuid: String, position: Int) {}
        override fun onQuestionCleared(uuid: String) { viewModels.getValue(uuid).answer = null }
        // A single position is turned into a one-element list, so it is stored the same way as a
        // multiple choice.
        override fun onQuestionInteraction(question: Question, position: Int) = onQuestionInteraction(question, listOf(position))
        override fun onQuestionInteraction(question: Question, answer: String) {
            viewModels.getValue(question.uuid).answer = UserAnswer(answer)
        }
        override fun onQuestionInteraction(question: Question, choiceIds: List<Int>) {
            viewModels.getValue(question.uuid).answer = UserAnswer(multipleChoiceAnswerIds = choiceIds)
        }
    }

    /**
     * Only an "en" entry is given; no other locale has text.
     */
    private fun text(s: String) = LocalizedText(mapOf("en" to s))

    private fun card(question: Question, viewModel: SurveyItemViewModel) = QuestionCard(activity).apply {
        // The entry is in the map before the card is bound, so binding already finds the
        // question's view model.
        viewModels[question.uuid] = viewModel
        tag = question.uuid
        setViewModel(viewModels)
        setListeners(listener)
        bindObject(question)
        settle()
    }

    /**
     * Advances the main looper's simulated clock by one second and runs everything posted in that
     * window, delayed tasks included.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Example result: `"1. How was the keynote?" [Required], badge: required`. The bracketed
     * detail appears only while its container is visible. The badge is looked up by its tag, not
     * by an id.
     */
    private fun QuestionCard.shows(): String {
        val detail = findViewById<View>(R.id.headerDetailContainer)
        val badge = findViewWithTag<View>("badge")
        // The shadow reports which drawable resource the badge background came from. Anything
        // other than the answered or required icon, 0 included, is reported as "optional dot".
        val kind = when (shadowOf(badge.background).createdFromResId) {
            R.drawable.ic_answered -> "answered"
            R.drawable.ic_required -> "required"
            else -> "optional dot"
        }
        return "\"" + findViewById<TextView>(R.id.question).text + "\"" +
                (if (detail.visibility == View.VISIBLE) " [" + findViewById<TextView>(R.id.headerDetail).text + "]" else "") +
                ", badge: " + kind
    }

    @Test
    fun surveyCardsShowQuestionsAndTheirAnswers() {
        // The expected header shows the 1 as the "1." prefix and the `true` as the [Required]
        // detail.
        val keynote = Question("keynote", 1, text("How was the keynote?"), true)
        val keynoteCard = card(keynote, SurveyItemViewModel(keynote, FreeResponseValidator()))
        val before = keynoteCard.shows()
        keynoteCard.type("   ") // a blank answer, replaced before its badge has settled
        keynoteCard.type("Inspiring")
        // Lets the updates posted for both answers run before the badge is read; only the final,
        // non-blank answer is checked.
        settle()
        println("Free text card: $before\n  typed \"   \", then \"Inspiring\" -> ${keynoteCard.shows()}")
        assertEquals("\"1. How was the keynote?\" [Required], badge: required", before)
        assertEquals("\"1. How was the keynote?\" [Required], badge: answered", keynoteCard.shows())

        // The expected header shows the fifth argument, 2, as "Select at least 2". The `false`
        // before it gives an optional dot rather than a required badge.
        val topics = MultipleChoiceListQuestion("topics", 2, text("Which topics interest you?"), false, 2, false)
        val topicsCard = card(topics, SurveyItemViewModel(topics, MultipleSelectionValidator(topics)))
        val unanswered = topicsCard.shows()
        // Two ids meet the "at least 2" rule, so the badge is expected to turn to answered.
        topicsCard.choose(listOf(1, 3))
        settle()
        println("Choice card: $unanswered\n  chose 1 and 3 -> ${topicsCard.shows()}")
        assertEquals("\"2. Which topics interest you?\" [Select at least 2], badge: optional dot", unanswered)
        assertEquals("\"2. Which topics interest you?\" [Select at least 2], badge: answered", topicsCard.shows())

        // Inflated with no parent, so no layout params come from a root. The cast requires the
        // layout's root to be a `DescriptionView`.
        val description = LayoutInflater.from(activity).inflate(R.layout.survey_description, null) as DescriptionView
        description.applyTheme(AppTheme(mapOf(ThemeColor.APP_BGD to Color.WHITE)))
        description.bindObject(Description(text("Thanks for coming! Two questions.")))
        val shown = description.findViewById<TextView>(R.id.descriptionView).text
        // The elevation is printed only; no assertion checks it.
        println("Description card: \"$shown\", elevation ${description.elevation}")
        assertEquals("Thanks for coming! Two questions.", shown.toString())

        val spinner = CollapsableSpinner(activity)
        spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, listOf("Morning", "Afternoon"))
        // Index 1 selects the second item, "Afternoon".
        spinner.setSelection(1)
        println("Spinner: selected ${spinner.selectedItem}")
        assertEquals("Afternoon", spinner.selectedItem)
    }
}
