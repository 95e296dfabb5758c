/*
 * Shows one messaging conversation, found by the id passed in the intent, and sends typed text to
 * it. The static start methods open it either for a known conversation or for a user; for a user,
 * the guide's existing conversation between the signed-in user and that user is reused, or a new
 * one is created with guide metadata. onCreate fetches the conversation, titles the screen with
 * it, binds the message list and wires the send button.
 */
package com.sydato.android.feature.messaging.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.ui.view.MessagesRecyclerView;
import com.sydato.android.feature.messaging.util.ConversationMetadataUtil;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.calroto.atlas.messagetypes.text.TextCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * One conversation: its messages, and a field whose text is sent to it.
 */
public class ChatActivity extends ObservableActivity {

    private static final String EXTRA_CONVERSATION_ID = "conversation_id";

    public static void start(Context context, Conversation conversation) {
        Intent intent = new Intent(context, ChatActivity.class).putExtra(EXTRA_CONVERSATION_ID, conversation.getId());
        // Starting an activity from a context that is not an activity, such as the application or
        // a service, requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the guide's conversation of the signed-in user with the user, starting one when there is none; may be
     * called from any thread.
     */
    public static void start(final Activity activity, final User user) {
        // Hops to the UI thread, so callers on a background thread can use this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayerClient layerClient = new MessagingHelper(activity).getLayerClient();
                String userId = String.valueOf(user.getId());
                Set<Identity> participants = new HashSet<>(Arrays.asList(layerClient.getAuthenticatedUser(), new Identity(userId)));
                for (Conversation conversation : layerClient.getConversations()) {
                    // Both checks must hold: the exact participant set, no more and no fewer, and
                    // the current guide's id in the metadata; the same two users in another guide
                    // get their own conversation.
                    if (conversation.getParticipants().equals(participants) && ConversationMetadataUtil
                            .retrieveConversationData(conversation).getGuideIds().contains(String.valueOf(GlobalsUtil.GUIDE_ID))) {
                        start(activity, conversation);
                        return;
                    }
                }
                // Reached only when no conversation matched; the new one carries the guide and
                // both users in its metadata.
                start(activity, layerClient.newConversation(ConversationMetadataUtil.createMetadata(GlobalsUtil.GUIDE_ID,
                        GlobalsUtil.CURRENT_USER, user), userId));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        MessagingHelper messagingHelper = new MessagingHelper(this);
        final LayerClient layerClient = messagingHelper.getLayerClient();
        // The extra holds the Uri returned by getId in start.
        final Conversation conversation = layerClient.getConversation(
                (Uri) getIntent().getParcelableExtra(EXTRA_CONVERSATION_ID));
        setTitle(messagingHelper.getConversationTitle(conversation));

        MessagesRecyclerView messages = findViewById(R.id.messagesList);
        messages.init(layerClient, Picasso.with(this)).addCellFactories(new TextCellFactory());
        messages.setConversation(conversation);

        final EditText messageText = findViewById(R.id.messageText);
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageText.getText().toString().trim();
                // Text of only whitespace trims to empty and is not sent; the field is cleared
                // only after a send.
                if (!text.isEmpty()) {
                    conversation.send(layerClient.newMessage(
                            layerClient.newMessagePart("text/plain", text.getBytes(StandardCharsets.UTF_8))));
                    messageText.setText("");
                }
            }
        });
    }
}
