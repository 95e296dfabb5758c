/*
 * Accepts any message with at least one part whose MIME type starts with "text/". Its content is
 * all such parts' bytes decoded as UTF-8 and joined in part order.
 */
package com.calroto.atlas.messagetypes.text;

import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.nio.charset.StandardCharsets;

/**
 * Shows text messages: the text of their "text/" parts.
 */
public class TextCellFactory extends AtlasCellFactory<TextCellFactory.TextInfo> {

    public static class TextInfo implements AtlasCellFactory.ParsedContent {
        private final String string;

        public TextInfo(String string) {
            this.string = string;
        }

        @Override
        public String getString() {
            return string;
        }
    }

    @Override
    public boolean isBindable(Message message) {
        for (MessagePart part : message.getMessageParts()) {
            // Any text subtype matches, such as text/plain or text/html.
            if (part.getMimeType().startsWith("text/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public TextInfo parseContent(LayerClient layerClient, Message message) {
        StringBuilder text = new StringBuilder();
        for (MessagePart part : message.getMessageParts()) {
            // Parts with no data are skipped.
            if (part.getMimeType().startsWith("text/") && part.getData() != null) {
                // Joined with no separator: parts "Hi" and "there" give "Hithere".
                text.append(new String(part.getData(), StandardCharsets.UTF_8));
            }
        }
        return new TextInfo(text.toString());
    }
}
