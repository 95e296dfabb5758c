package com.sydato.survey.model

/**
 * One card of a survey: a question or a plain description.
 */
open class SurveyItem(val text: LocalizedText)
