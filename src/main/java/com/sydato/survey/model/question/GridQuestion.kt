package com.sydato.survey.model.question

import com.sydato.survey.model.LocalizedText

/**
 * A question made of sub-questions, each answered on its own card.
 */
class GridQuestion(uuid: String,
                   questionNumber: Int,
                   text: LocalizedText,
                   requiresAnswer: Boolean,
                   val questions: List<Question>) : Question(uuid, questionNumber, text, requiresAnswer)
