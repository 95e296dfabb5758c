package com.sydato.android.feature.messaging.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.util.provider.GuidebookAuthenticationProvider;
import com.sydato.android.feature.messaging.util.provider.GuidebookParticipantProvider;
import com.sydato.android.feature.messaging.util.provider.LayerAuthenticationProvider;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one messaging client and its authentication provider, made on first use for the application, and what
 * the messaging screens ask of them: sign-in, conversation titles, marking read.
 */
public class MessagingHelper {

    private static Context owner;
    private static LayerClient layerClient;
    private static GuidebookAuthenticationProvider authenticationProvider;

    public MessagingHelper(Context context) {
        Context application = context.getApplicationContext();
        // The class lock stops two helpers built at once from each making a client.
        synchronized (MessagingHelper.class) {
            // One client per application: a helper built again with the same application reuses
            // the client and provider, and a different application object replaces both.
            if (owner != application) {
                owner = application;
                layerClient = LayerClient.newInstance(application, application.getString(R.string.layer_app_id),
                        new LayerClient.Options());
                // The client holds the provider weakly; this class keeps it.
                authenticationProvider = new GuidebookAuthenticationProvider(application);
                layerClient.registerAuthenticationListener(authenticationProvider);
            }
        }
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public GuidebookAuthenticationProvider getAuthenticationProvider() {
        return authenticationProvider;
    }

    /** The app id and user id the provider answers the service's challenge with. */
    public GuidebookAuthenticationProvider.Credentials getCredentials(User user) {
        return new GuidebookAuthenticationProvider.Credentials(owner.getString(R.string.layer_app_id),
                String.valueOf(user.getId()));
    }

    /** Signs the current user in to the messaging service; the callback hears how it went. */
    public void authenticate(LayerAuthenticationProvider.Callback callback) {
        User user = GlobalsUtil.CURRENT_USER;
        // With no signed-in user, the provider keeps whatever credentials it already had, and
        // authenticate still runs.
        if (user != null) {
            authenticationProvider.setCredentials(getCredentials(user));
        }
        // The callback is set before authenticate starts, so the attempt this call begins reports
        // to it.
        authenticationProvider.setCallback(callback);
        layerClient.authenticate();
    }

    /** The first names of the other participants, as the conversation's metadata has them. */
    public String getConversationTitle(Conversation conversation) {
        List<String> names = new ArrayList<>();
        // Participants with no first name in the metadata are left out, so the title can be "".
        // Two named participants give "<first>, <second>".
        for (Identity participant : new GuidebookParticipantProvider(owner).getParticipants(conversation, true)) {
            String name = ConversationMetadataUtil.retrieveParticipantData(owner, conversation,
                    participant.getUserId()).firstName;
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return TextUtils.join(", ", names);
    }

    public void markConversationAsRead(Conversation conversation) {
        conversation.markAllMessagesAsRead();
    }
}
