package com.calroto.sdk;

import android.content.Context;
import android.net.Uri;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.policy.Policy;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.Queryable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The SDK's public client: authenticates a user with the messaging service, keeps the user's conversations
 * and messages in a local store in sync with it, and tells listeners what changed.
 */
public abstract class LayerClient {

    /** Who a deletion reaches. */
    public enum DeletionMode {
        /**
         * The only mode offered.
         */
        ALL_PARTICIPANTS
    }

    /**
     * A client for the app with the given id ({@code layer:///apps/staging/<uuid>}); the service's URL comes
     * from the SDK's config store.
     */
    public static LayerClient newInstance(Context context, String appId, Options options) {
        return new LayerClientImpl(context, appId, options);
    }

    public abstract LayerClient registerAuthenticationListener(LayerAuthenticationListener listener);

    public abstract LayerClient unregisterAuthenticationListener(LayerAuthenticationListener listener);

    /**
     * Listeners hear change events until they are unregistered.
     */
    public abstract LayerClient registerEventListener(LayerChangeEventListener listener);

    public abstract LayerClient unregisterEventListener(LayerChangeEventListener listener);

    /** Watches the network and syncs whenever it comes back, and now if authenticated. */
    public abstract void connect();

    /** Asks the service for a nonce and hands it to the authentication listeners as a challenge. */
    public abstract void authenticate();

    /** Opens a session with the identity token the app's backend made for the challenge's nonce. */
    public abstract void answerAuthenticationChallenge(String identityToken);

    /** Closes the session and drops the user's local data. */
    public abstract void deauthenticate();

    public abstract boolean isAuthenticated();

    public abstract Identity getAuthenticatedUser();

    /** A new list of the user's conversations. */
    public abstract List<Conversation> getConversations();

    /** The conversation with the id, or null; throws when no user is authenticated. */
    public abstract Conversation getConversation(Uri id) throws LayerException;

    /** A conversation of the authenticated user with the others; it reaches the service with its first message. */
    public abstract Conversation newConversation(Map<String, String> metadata, String... participantUserIds);

    /**
     * The message belongs to no conversation until it is sent.
     */
    public abstract Message newMessage(MessagePart... parts);

    /**
     * The part stays local until a message holding it is sent.
     */
    public abstract MessagePart newMessagePart(String mimeType, byte[] data);

    /**
     * Runs over the locally stored messages only, not the service.
     */
    public abstract <T extends Queryable> List<T> executeQuery(Query<T> query);

    /**
     * Policies are kept locally and also sent to the service.
     */
    public abstract void addPolicy(Policy policy);

    public abstract void removePolicy(Policy policy);

    public abstract Collection<Policy> getPolicies();

    public static class Options {
        /**
         * By default the first sync fetches every message of each conversation.
         */
        private HistoricSyncPolicy historicSyncPolicy = HistoricSyncPolicy.ALL_MESSAGES;

        public Options historicSyncPolicy(HistoricSyncPolicy policy) {
            historicSyncPolicy = policy;
            return this;
        }

        public HistoricSyncPolicy getHistoricSyncPolicy() {
            return historicSyncPolicy;
        }

        /** Which events of each stream the first (historic) sync fetches. */
        public enum HistoricSyncPolicy {
            ALL_MESSAGES,
            /**
             * Fetches only each conversation's last message.
             */
            LAST_MESSAGE
        }
    }
}
