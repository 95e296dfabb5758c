/*
 * Declares an empty model type with no fields or methods.
 */
package com.sydato.android.feature.messaging.model;

public class GuidebookParticipant {
}
