/*
 * A card that shows a survey description's text in the default locale, drawn flat on the app
 * background instead of looking like a raised question card.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.survey.model.Description
import com.sydato.ui.theme.AppTheme

class DescriptionView(context: Context, attrs: AttributeSet) : SurveyItemView<Description>(context, attrs) {

    override fun applyTheme(theme: AppTheme?) {
        setBackgroundColor(theme!![ThemeColor.APP_BGD])
    }

    override fun bindObject(description: Description) {
        // Zero elevation keeps descriptions flat, unlike question cards, which take
        // card_elevation.
        elevation = 0f
        setCardMargins()

        findViewById<TextView>(R.id.descriptionView).apply {
            this.text = description.text.withDefaultLocale
        }
    }
}
