/*
 * A survey card that only shows localized text and asks nothing.
 */
package com.sydato.survey.model

class Description(text: LocalizedText) : SurveyItem(text)
