/*
 * Empty marker event posted after fetched invitations are cached.
 */
package com.sydato.android.feature.networking;

public class EventConnectInvitationUpdated {}
