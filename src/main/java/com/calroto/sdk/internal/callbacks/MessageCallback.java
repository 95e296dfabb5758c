/*
 * Receives message sync events: updates to single parts, percentage progress, whole-message sync
 * with a completion flag, and batches of errors.
 */
package com.calroto.sdk.internal.callbacks;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.model.MessageModel.Message;
import com.calroto.sdk.internal.model.MessageModel.MessagePart;

import java.util.List;

public interface MessageCallback {

    void onMessagePartUpdated(MessagePart part, Message message, boolean partCompleted);


    void onMessagePartProgress(Message message, int progressPercentage);


    void onMessageSynced(final Message message, boolean messageCompleted);


    void onErrors(final List<LayerException> errors);
}
