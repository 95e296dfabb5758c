package com.calroto.sdk.internal.telemetry;

import java.util.Locale;

/**
 * Android-style names to the lower-case, underscore-separated names of the telemetry JSON.
 */
class AndroidFieldNamingStrategy {

    /**
     * Splits at underscores and at each lower-to-upper case change and joins the lower-cased
     * words with underscores: "TalkBack" and "Talk_Back" both give "talk_back".
     */
    static String handleWords(String name) {
        StringBuilder result = new StringBuilder();
        // The case split is zero-width, so no letter is lost; capital runs stay whole:
        // "HTTPServer" gives "httpserver".
        for (String word : name.split("_|(?<=\\p{Lower})(?=\\p{Upper})")) {
            if (word.isEmpty()) continue;
            if (result.length() > 0) result.append('_');
            // Locale.US keeps the result independent of the device locale.
            result.append(word.toLowerCase(Locale.US));
        }
        return result.toString();
    }
}
