package com.calroto.sdk.internal.parts.download;

import com.calroto.common.context.SdkContext;
import com.calroto.common.tasks.Task;
import com.calroto.sdk.internal.core.messaging.MessagePartImpl;

/**
 * Base operation that includes a Progress Listener.
 */
public abstract class PartOperation<Targs, Tresults> extends Task<Targs, Tresults> {
    private final MessagePartImpl part;
    private final ProgressListener listener;

    /**
     * The listener is passed to the base task and also kept here, so the same object gets task
     * callbacks and onProgress calls.
     */
    public PartOperation(SdkContext sdkContext, ProgressListener listener, Targs actionArgs, MessagePartImpl part) {
        super(sdkContext, listener, actionArgs);
        this.listener = listener;
        this.part = part;
    }

    public MessagePartImpl getPart() {
        return part;
    }

    public ProgressListener getListener() {
        return listener;
    }

    public interface ProgressListener extends Task.Listener {
        /**
         * Callback that provides transfer progress
         *
         * @param op    the operation with progress to report
         * @param part  the part being transferred
         * @param total total number of bytes in the content
         * @param count number of bytes transferred so far
         */
        void onProgress(PartOperation op, MessagePartImpl part, long total, long count);
    }
}
