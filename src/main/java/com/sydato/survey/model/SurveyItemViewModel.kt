package com.sydato.survey.model

import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.SurveyAnswerValidator

/**
 * The answer state of one question on screen; it counts as answered when its validator accepts the answer.
 */
class SurveyItemViewModel(val question: Question, private val validator: SurveyAnswerValidator = SurveyAnswerValidator()) {

    var answer: UserAnswer? = null

    /**
     * Recomputed on every read, so a changed answer or validator shows at once. A null answer
     * never counts as answered.
     */
    val isAnswered: Boolean
        get() = validator.validateAnswer(answer)
}
