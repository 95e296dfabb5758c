/*
 * Judges a grid answered only when every sub-question's view model, looked up by its uuid, holds a
 * non-null answer; the answer passed in is not consulted.
 */
package com.sydato.survey.validator

import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.Question

class GridValidator(val question: GridQuestion, private val viewModels: Map<String, SurveyItemViewModel>) : SurveyAnswerValidator() {

    override fun validateAnswer(answer: UserAnswer?): Boolean {
        return question.questions.all {
            viewModels[it.uuid]?.answer != null
        }
    }
}
