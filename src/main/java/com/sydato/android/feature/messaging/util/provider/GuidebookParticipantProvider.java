/*
 * Resolves the participant identities of a conversation, optionally leaving out the authenticated
 * user. getParticipants reads the current user id from a new MessagingHelper client and resolves
 * each participant id through getParticipant. getParticipant scans the conversation's participant
 * set and returns the first identity with that id. participantMap serves only as a lock and never
 * stores entries.
 */
package com.sydato.android.feature.messaging.util.provider;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuidebookParticipantProvider {
    private final Map<String, Identity> participantMap = new HashMap<String, Identity>();
    private final Context context;

    public GuidebookParticipantProvider(Context context) {
        // The application context is kept so that no activity is held.
        this.context = context.getApplicationContext();
    }

    public Identity getParticipant(String userId, Conversation conversation) {
        synchronized (participantMap) {
            // Linear scan of the participant set; returns null when no participant has the given
            // id.
            for (Identity participant : conversation.getParticipants()) {
                if (participant.getUserId().equals(userId)) {
                    return participant;
                }
            }
        }
        return null;
    }

    public List<Identity> getParticipants(Conversation conversation){
        return getParticipants(conversation, false);
    }

    public List<Identity> getParticipants(Conversation conversation, boolean filterSelf){
        //get participants
        List<Identity> participants = new ArrayList<>();
        Set<Identity> conversationParticipants = conversation.getParticipants();

        // Read on every call and expects an authenticated user on the client.
        String userId = new MessagingHelper(context).getLayerClient().getAuthenticatedUser().getUserId();

        // A null or empty participant set gives an empty list, never null.
        if(conversationParticipants != null && !conversationParticipants.isEmpty()) {
            for (Identity participant : conversationParticipants) {
                String participantId = participant.getUserId();
                //if we want to filter ourselves out
                if(filterSelf){
                    //if we don't have this important info skip it
                    if (TextUtils.isEmpty(userId)){
                        continue;
                    }
                    if (userId.equals(participantId)){
                        continue;
                    }
                }

                // The id is looked up again in the same conversation, so the list holds the same
                // identities in set iteration order.
                Identity newParticipant = getParticipant(participantId, conversation);
                if(newParticipant != null)
                    participants.add(newParticipant);
            }
        }

        return participants;
    }
}
