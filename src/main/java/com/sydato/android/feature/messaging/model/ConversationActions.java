/*
 * Builds the labels of the actions a user can take on one conversation (delete, mark read, block
 * or unblock) and runs the action chosen by its index. Blocking is a BLOCK policy on the messaging
 * client, keyed by the sender's user id. getActions must run before performAction is called with
 * the toggle index, because getActions sets the userId that the toggle acts on. The action indexes
 * match the order in which getActions adds the labels.
 */
package com.sydato.android.feature.messaging.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.policy.Policy;

import java.util.ArrayList;
import java.util.List;

public class ConversationActions {

    private final Context context;
    private final Conversation conversation;
    private final LayerClient layerClient;

    private MessagingHelper mMessagingHelper;

    /**
     * Rebuilt on each getActions call, in the same order as the ACTION_ constants.
     */
    private List<String> actions = new ArrayList<>();
    /**
     * Set by getActions to the last other participant's id and read by performAction for the block
     * toggle.
     */
    private String userId = "";

    private static final int ACTION_DELETE = 0;
    private static final int ACTION_MARK_READ = 1;
    private static final int ACTION_TOGGLE_BLOCK = 2;

    public ConversationActions(Context context, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
        mMessagingHelper = new MessagingHelper(context);
        layerClient = mMessagingHelper.getLayerClient();
    }

    /**
     * Adds a policy that blocks messages sent by this user id.
     */
    private void block(String userId) {
        layerClient.addPolicy(Policy.builder(Policy.PolicyType.BLOCK).sentByUserId(userId).build());
    }

    /**
     * Works on a copy, so removing the signed-in user leaves the conversation's own participants
     * untouched. A null conversation gives an empty list.
     */
    private List<Identity> getParticipants() {
        List<Identity> participants = new ArrayList<>();
        if (conversation != null) {
            participants = new ArrayList<>(conversation.getParticipants());
            participants.remove(layerClient.getAuthenticatedUser());
        }
        return participants;
    }

    /**
     * Checks with the list's contains, so it depends on an equal BLOCK policy being found among
     * the client's policies.
     */
    private boolean isBlocked(String userId) {
        return layerClient.getPolicies().contains(Policy.builder(Policy.PolicyType.BLOCK).sentByUserId(userId).build());
    }

    private void toggleBlock(String userId) {
        if (isBlocked(userId)) {
            unblock(userId);
        } else {
            block(userId);
        }
    }

    private void unblock(String userId) {
        layerClient.removePolicy(Policy.builder(Policy.PolicyType.BLOCK).sentByUserId(userId).build());
    }

    /**
     * Each call starts a new list. A label's index can be passed straight to performAction.
     */
    public List<String> getActions() {
        actions = new ArrayList<>();
        actions.add(context.getString(R.string.DELETE));
        actions.add(context.getString(R.string.MARK_READ));

        // With several other participants, the last one iterated wins. With none, userId keeps its
        // earlier value.
        for (Identity participant : getParticipants()) {
            userId = participant.getUserId();
        }
        if (!isBlocked(userId)) {
            actions.add(context.getString(R.string.BLOCK));
        } else {
            actions.add(context.getString(R.string.UNBLOCK));
        }
        return actions;
    }

    /**
     * Unknown ids do nothing. The toggle uses the userId from the latest getActions call.
     */
    public void performAction(int actionId) {
        switch (actionId) {
            case ACTION_DELETE:
                conversation.delete(LayerClient.DeletionMode.ALL_PARTICIPANTS);
                break;
            case ACTION_MARK_READ:
                mMessagingHelper.markConversationAsRead(conversation);
                break;
            case ACTION_TOGGLE_BLOCK:
                toggleBlock(userId);
                break;
        }
    }

}
