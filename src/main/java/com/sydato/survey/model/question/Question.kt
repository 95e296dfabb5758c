/*
 * Base of all survey questions: an id, a number, whether an answer is required, and the text shown
 * in the device's language.
 */
package com.sydato.survey.model.question

import android.content.Context

import com.sydato.survey.model.LocalizedText
import com.sydato.survey.model.SurveyItem

open class Question(val uuid: String,
                    val questionNumber: Int,
                    text: LocalizedText,
                    val requiresAnswer: Boolean) : SurveyItem(text) {

    /**
     * Worked out on each read, so it follows a change of the default locale.
     */
    val questionText: String
        get() = text.withDefaultLocale

    /** Extra instructions shown under the question; none by default. */
    open fun getHeaderDetailText(context: Context): String = ""
}
