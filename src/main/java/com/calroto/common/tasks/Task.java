package com.calroto.common.tasks;

import com.calroto.common.context.SdkContext;

/**
 * One piece of work over its arguments, run on the calling thread; a failure goes to the listener.
 */
public abstract class Task<Targs, Tresults> {
    private final Listener listener;
    private final Targs args;

    /**
     * The context is accepted but not kept.
     */
    protected Task(SdkContext sdkContext, Listener listener, Targs args) {
        this.listener = listener;
        this.args = args;
    }

    /**
     * Anything thrown here goes to the listener instead of the caller.
     */
    protected abstract Tresults download(Targs args) throws Exception;

    /** @return the results, or null when the task failed */
    public Tresults run() {
        try {
            return download(args);
        } catch (Exception e) {
            // The listener must not be null. A failure is reported and not rethrown, so a null
            // result from download looks the same as a failure.
            listener.onTaskError(this, e);
            return null;
        }
    }

    public interface Listener {
        void onTaskError(Task<?, ?> task, Exception e);
    }
}
