package com.sydato.survey.model

/**
 * What the user gave for one question: free text, or the ids of the choices selected.
 */
class UserAnswer(val answer: String = "", val multipleChoiceAnswerIds: List<Int> = emptyList())
