/*
 * A multiple-choice question that can demand a number of selections, and states that demand in its
 * header text.
 */
package com.sydato.survey.model.question

import android.content.Context

import com.sydato.survey.R
import com.sydato.survey.model.LocalizedText

class MultipleChoiceListQuestion(uuid: String,
                                 questionNumber: Int,
                                 text: LocalizedText,
                                 requiresAnswer: Boolean,
                                 val numRequiredAnswers: Int,
                                 val requireExactNumOfAnswers: Boolean) : Question(uuid, questionNumber, text, requiresAnswer) {

    /**
     * The exact count is checked before the minimum. numRequiredAnswers 2 with
     * requireExactNumOfAnswers false gives SURVEY_SELECT_AT_LEAST with 2, and 0 gives an empty
     * text.
     */
    override fun getHeaderDetailText(context: Context): String = when {
        requireExactNumOfAnswers -> context.getString(R.string.SURVEY_SELECT_EXACTLY, numRequiredAnswers)
        numRequiredAnswers > 0 -> context.getString(R.string.SURVEY_SELECT_AT_LEAST, numRequiredAnswers)
        else -> ""
    }
}
