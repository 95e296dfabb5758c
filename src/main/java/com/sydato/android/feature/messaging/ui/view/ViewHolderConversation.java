/*
 * Binds one conversation row from its URI: it fetches the conversation, shows the first other
 * participant's avatar, the title, a preview of the last message and its sent time, and bolds the
 * title when that message came from someone else and is not yet read. Because holders are reused,
 * configure resets every styled value on each bind, but it leaves the row untouched when the
 * conversation cannot be loaded.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.util.ConversationMetadataUtil;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.view.DateTimeTextView;
import com.sydato.ui.component.CircularUserImageView;
import com.calroto.atlas.messagetypes.text.TextCellFactory;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.util.Date;

public class ViewHolderConversation extends RecyclerView.ViewHolder {
    private TextView title;
    private CircularUserImageView avatar;
    private TextView message;
    private DateTimeTextView time;
    private TextCellFactory textCellFactory = new TextCellFactory();
    /**
     * Field initialisers run after super(itemView), so itemView is already set here.
     */
    private MessagingHelper messagingHelper = new MessagingHelper(itemView.getContext());

    public ViewHolderConversation(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.conversationTitle);
        avatar = itemView.findViewById(R.id.conversationAvatar);
        message = itemView.findViewById(R.id.conversationMessage);
        time = itemView.findViewById(R.id.conversationTime);
    }

    /**
     * Takes the first part whose MIME type starts with text/, image/ or location/ and skips other
     * types; with no match the preview is empty. For example, parts [application/json, image/jpeg]
     * give the IMAGE string.
     */
    private String getPreviewText(Message message) {
        String previewText = "";

        for (MessagePart part : message.getMessageParts()) {
            if (part.getMimeType().startsWith("text/")) {
                // The text factory parses the whole message, not just the matching part.
                previewText = textCellFactory.parseContent(messagingHelper.getLayerClient(), message).getString();
                break;
            }

            else if (part.getMimeType().startsWith("image/")) {
                previewText = itemView.getContext().getResources().getString(R.string.IMAGE);
                break;
            }

            else if (part.getMimeType().startsWith("location/")) {
                previewText = itemView.getContext().getResources().getString(R.string.LOCATION);
                break;
            }
        }

        return previewText;
    }

    private void setAvatar(Conversation conversation) {
        // Uses the first participant other than the authenticated user
        Identity authUser = messagingHelper.getLayerClient().getAuthenticatedUser();
        Identity otherUser = null;

        for (Identity user : conversation.getParticipants()) {
            // Null entries and the authenticated user are skipped, so a conversation holding only
            // the authenticated user falls back to the anonymous avatar.
            if (user != null && !user.equals(authUser)) {
                otherUser = user;
                break;
            }
        }

        if (otherUser == null) {
            avatar.setAnonymousAvatar();
        } else {
            ConversationMetadataUtil.UserMetadata userMetadata =
                ConversationMetadataUtil.retrieveParticipantData(avatar.getContext(), conversation, otherUser.getUserId());

            // Priority is avatar URL, then first name, then anonymous.
            if (!TextUtils.isEmpty(userMetadata.avatar)) {
                avatar.setUrl(userMetadata.avatar, userMetadata.firstName);
            } else if (!TextUtils.isEmpty(userMetadata.firstName)) {
                avatar.setName(userMetadata.firstName);
            } else {
                avatar.setAnonymousAvatar();
            }
        }
    }

    public void configure(Uri conversationUri) {
        Conversation conversation;

        try {
            conversation = messagingHelper.getLayerClient().getConversation(conversationUri);
        } catch (LayerException ex) {
            // On a lookup failure the holder keeps whatever a previous bind set.
            return;
        }
        // A conversation deleted since the list loaded is gone until the list reloads.
        if (conversation == null) {
            return;
        }

        setAvatar(conversation);

        title.setText(messagingHelper.getConversationTitle(conversation));
        // An empty title is hidden rather than left as a blank line.
        title.setVisibility(!TextUtils.isEmpty(title.getText()) ? View.VISIBLE : View.GONE);

        if (conversation.getLastMessage() != null) {
            Message lastMessage = conversation.getLastMessage();
            String previewText = getPreviewText(lastMessage);
            message.setText(previewText);

            Date sentTime = lastMessage.getSentAt();

            // A last message with no sent time shows "..." instead of a time.
            if (sentTime == null) {
                time.setText("...");
            } else {
                time.setDateTime(sentTime);
            }

            Identity sender = lastMessage.getSender();
            Identity authUser = messagingHelper.getLayerClient().getAuthenticatedUser();

            // Bold needs all three: a known sender, one who is not the authenticated user, and a
            // status for the authenticated user other than READ.
            if (sender != null && !sender.equals(authUser)
                    && lastMessage.getRecipientStatus(authUser) != Message.RecipientStatus.READ) {
                title.setTypeface(null, Typeface.BOLD);
            } else {
                // Reset explicitly because a recycled holder may still carry bold from an earlier
                // row.
                title.setTypeface(null, Typeface.NORMAL);
            }
        } else {
            // With no last message, time, typeface and preview are all reset so nothing remains
            // from a reused row.
            time.setText("...");
            title.setTypeface(null, Typeface.NORMAL);
            message.setText("");
        }
    }
}
