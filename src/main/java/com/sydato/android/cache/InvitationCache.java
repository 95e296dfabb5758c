package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.Invitation;

import java.util.List;

/**
 * The invitations of one user (the signed-in user's legacy id), kept between fetches.
 */
public class InvitationCache extends ListCache<Invitation> {

    public InvitationCache(Context context, String userId) {
        // The prefix keeps invitation rows apart from other lists in the shared cache tables.
        super(context, "invitations:" + userId, Invitation.class);
    }

    public List<Invitation> getInvitations() {
        return getItems();
    }
}
