/*
 * Checks three validators directly with answers built in the test. The free-response validator
 * needs non-blank text. The grid validator looks up each sub-question's view model in a map it
 * shares with the caller. The multiple-selection validator compares the number of chosen ids with
 * the question's required count, either at least that many or exactly that many.
 */
package com.sydato.survey

import com.sydato.survey.model.LocalizedText
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.FreeResponseValidator
import com.sydato.survey.validator.GridValidator
import com.sydato.survey.validator.MultipleSelectionValidator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SurveyValidatorsTest {

    /**
     * One label serves every question; its text plays no part in validation.
     */
    private val text = LocalizedText(mapOf("en" to "Q"))

    @Test
    fun freeResponseNeedsNonBlankText() {
        val validator = FreeResponseValidator()
        assertFalse(validator.validateAnswer(null))
        // A space and a newline count as blank.
        assertFalse(validator.validateAnswer(UserAnswer(" \n")))
        assertTrue(validator.validateAnswer(UserAnswer("Great talk")))
    }

    @Test
    fun gridNeedsEverySubQuestionAnswered() {
        val rows = Question("row1", 1, text, true)
        val seats = Question("row2", 2, text, true)
        val viewModels = mutableMapOf("row1" to SurveyItemViewModel(rows, FreeResponseValidator()))
        // The validator keeps the same mutable map, so entries and answers added later are seen by
        // it.
        val validator = GridValidator(GridQuestion("grid", 1, text, true, listOf(rows, seats)), viewModels)

        viewModels.getValue("row1").answer = UserAnswer("yes")
        // The grid's own answer does not decide: it is non-null here, yet the result is false
        // while "row2" has no view model.
        assertFalse("a sub-question with no view model", validator.validateAnswer(UserAnswer("ignored")))

        viewModels["row2"] = SurveyItemViewModel(seats, FreeResponseValidator())
        assertFalse("a sub-question with no answer", validator.validateAnswer(null))

        viewModels.getValue("row2").answer = UserAnswer("no")
        // Valid with a null answer once both sub-questions are answered, so only the sub-question
        // answers count.
        assertTrue(validator.validateAnswer(null))
    }

    @Test
    fun multipleSelectionCountsTheChoices() {
        // numRequired, exact, selections -> valid
        listOf(Triple(0, false, 0) to true, Triple(0, false, 3) to true,
                Triple(2, false, 1) to false, Triple(2, false, 2) to true, Triple(2, false, 3) to true,
                Triple(2, true, 1) to false, Triple(2, true, 2) to true, Triple(2, true, 3) to false).forEach { (rule, valid) ->
            val question = MultipleChoiceListQuestion("q", 1, text, true, rule.first, rule.second)
            // The ids are 0 to n-1; only their count matters. For example, with 2 required, 3
            // selections pass when exact is false but fail when it is true.
            val answer = UserAnswer(multipleChoiceAnswerIds = List(rule.third) { it })
            assertEquals(rule.toString(), valid, MultipleSelectionValidator(question).validateAnswer(answer))
        }
        // A null answer fails even with 0 required on an optional question, whereas an empty list
        // under the same rule passes.
        assertFalse(MultipleSelectionValidator(MultipleChoiceListQuestion("q", 1, text, false, 0, false)).validateAnswer(null))
    }
}
