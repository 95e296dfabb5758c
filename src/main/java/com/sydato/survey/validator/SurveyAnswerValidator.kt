package com.sydato.survey.validator

import com.sydato.survey.model.UserAnswer

/**
 * The check every question type starts from: a question counts as answered once an answer was given.
 * Subclasses add the rule of their question type on top.
 */
open class SurveyAnswerValidator {

    open fun validateAnswer(answer: UserAnswer?): Boolean {
        // An empty UserAnswer, with no text and no choices, still counts here.
        return answer != null
    }
}
