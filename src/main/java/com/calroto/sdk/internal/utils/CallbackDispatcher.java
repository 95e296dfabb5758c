package com.calroto.sdk.internal.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public class CallbackDispatcher {
    private static final Log.Logger log = Log.getLogger(CallbackDispatcher.class);

    final Executor executor;

    public CallbackDispatcher(final Executor executor) {
        this.executor = executor;
    }

    public void dispatch(final Callback callback) {
        // Holds the computed result so the executor's runnable can read it; stays null for plain
        // callbacks.
        final AtomicReference result = new AtomicReference(null);

        if (callback instanceof Task) {
            try {
                ((Task) callback).prepare();
            } catch (final Exception e) {
                if (Log.isLoggable(Log.ERROR)) Log.debug(log, e.getMessage(), e);
                // Here onError always receives null, because compute has not run yet.
                callback.onError(result.get(), e);
                return;
            }
        }

        if (callback instanceof ResultTask) {
            // compute runs on the calling thread, before anything is handed to the executor.
            result.set(((ResultTask) callback).compute());

            // A null result skips onSuccess and onError entirely.
            if (result.get() == null) return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // onSuccess runs on the executor, and an exception from it is reported to the
                    // same callback's onError.
                    callback.onSuccess(result.get());
                } catch (final Exception e) {
                    if (Log.isLoggable(Log.ERROR)) Log.debug(log, e.getMessage(), e);
                    callback.onError(result.get(), e);
                }
            }
        });
    }

    public interface Task<T> extends Callback<T> {
        /**
         * Executed on the thread this callback is initiated from
         * before running the main computation.
         * Any exception thrown from this method will be passed off
         * to Callback.onError
         */
        public void prepare();
    }

    public interface ResultTask<T> extends Task<T> {
        /**
         * Executed on the thread this callback is initiated from
         * before the callback and provides the result parameter
         * to the callback.
         * Return null to short circuit callback.
         */
        public T compute();
    }

    /**
     * A callback whose onSuccess or onError is called by the
     * dispatcher when appropriate.
     */
    public interface Callback<T> {
        /**
         * Called with the success result on success
         * @param result The result of the callback computation
         */
        public void onSuccess(T result);

        /**
         * Called when preparing or delivering the result fails
         * @param e The exception that occurred
         */
        public void onError(T result, Throwable e);
    }
}
