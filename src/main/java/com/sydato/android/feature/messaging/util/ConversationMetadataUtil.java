/*
 * Reads and writes a conversation's string-to-string metadata map under flat dotted keys.
 * createMetadata builds the map for a new conversation with one guide id and each user's first
 * name and avatar. retrieveConversationData splits the guide ids back out, and
 * retrieveParticipantData looks up one participant's two keys. The reading and writing methods
 * share the key shapes built from GUIDE_IDS and PARTICIPANTS, so a change to one side must match
 * the other.
 */
package com.sydato.android.feature.messaging.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.User;
import com.calroto.sdk.messaging.Conversation;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the app keeps in a conversation's metadata: the guides it belongs to ("guideIds", comma separated) and each
 * participant's name and picture ("participants.<userId>.firstName", "participants.<userId>.avatar").
 */
public class ConversationMetadataUtil {

    private static final String GUIDE_IDS = "guideIds";
    private static final String PARTICIPANTS = "participants.";

    public static class ConversationData {
        private final Collection<String> guideIds;

        ConversationData(Collection<String> guideIds) {
            this.guideIds = guideIds;
        }

        public Collection<String> getGuideIds() {
            return guideIds;
        }
    }

    public static class UserMetadata {
        public String avatar;
        public String firstName;
    }

    public static ConversationData retrieveConversationData(Conversation conversation) {
        String guideIds = conversation.getMetadata().get(GUIDE_IDS);
        // A missing or empty entry gives an empty list; otherwise the text is split on commas, so
        // "12,34" gives ["12", "34"], with no trimming of spaces. Arrays.asList yields a
        // fixed-size list.
        return new ConversationData(TextUtils.isEmpty(guideIds) ? Collections.<String>emptyList()
                : Arrays.asList(guideIds.split(",")));
    }

    public static UserMetadata retrieveParticipantData(Context context, Conversation conversation, String userId) {
        Map<String, String> metadata = conversation.getMetadata();
        UserMetadata user = new UserMetadata();
        // Either field stays null when its key is absent, for example when createMetadata skipped
        // a null name or avatar.
        user.avatar = metadata.get(PARTICIPANTS + userId + ".avatar");
        user.firstName = metadata.get(PARTICIPANTS + userId + ".firstName");
        return user;
    }

    /** The metadata of a new conversation of the guide among the users. */
    public static Map<String, String> createMetadata(long guideId, User... users) {
        Map<String, String> metadata = new HashMap<>();
        // Only the single given guide id is written, though the reader accepts a comma-separated
        // list.
        metadata.put(GUIDE_IDS, String.valueOf(guideId));
        for (User user : users) {
            putIfSet(metadata, PARTICIPANTS + user.getId() + ".firstName", user.getFirstName());
            putIfSet(metadata, PARTICIPANTS + user.getId() + ".avatar", user.getAvatar());
        }
        return metadata;
    }

    /**
     * Null values are left out instead of being stored, so a reader gets null for them through the
     * missing key.
     */
    private static void putIfSet(Map<String, String> metadata, String key, String value) {
        if (value != null) {
            metadata.put(key, value);
        }
    }
}
