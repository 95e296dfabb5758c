package com.sydato.survey.model

import java.util.Locale

/**
 * A survey text in each language it was written in, keyed by language code.
 */
class LocalizedText(private val byLanguage: Map<String, String>) {

    /** The text in the device's language, else the first one given. */
    val withDefaultLocale: String
        get() = byLanguage[Locale.getDefault().language] ?: byLanguage.values.firstOrNull() ?: ""
}
