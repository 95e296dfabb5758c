/*
 * Wraps android.util.Log so every SDK message carries a tag under the base "LayerSDK". A Logger
 * from getLogger tags as "LayerSDK:" plus the class's simple name, e.g. "LayerSDK:SyncEngine",
 * while isLoggable and isDebugEnabled ask the platform about the bare base tag. The write methods
 * log unconditionally, and none of them consults isLoggable.
 */
package com.calroto.sdk.internal.utils;

/**
 * SDK logging over android.util.Log, with its levels; whether a level is logged is the platform's
 * setting for the "LayerSDK" tag.
 */
public final class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int INFO = android.util.Log.INFO;
    public static final int ERROR = android.util.Log.ERROR;
    private static final String TAG = "LayerSDK";

    private Log() {
    }

    public static Logger getLogger(Class<?> type) {
        // getSimpleName of an anonymous class is empty, which leaves the tag as just "LayerSDK:".
        return new Logger(TAG + ":" + type.getSimpleName());
    }

    public static boolean isLoggable(int level) {
        return android.util.Log.isLoggable(TAG, level);
    }

    public static boolean isDebugEnabled() {
        return isLoggable(android.util.Log.DEBUG);
    }

    public static void v(Logger logger, String message) {
        android.util.Log.v(logger.tag, message);
    }

    public static void verbose(Logger logger, String message) {
        v(logger, message);
    }

    public static void i(Logger logger, String message) {
        android.util.Log.i(logger.tag, message);
    }

    /**
     * Takes a raw tag, so the message is not under the "LayerSDK" prefix unless the caller adds
     * it.
     */
    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    /**
     * Uses the bare base tag because no Logger is given.
     */
    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void debug(Logger logger, String message, Throwable throwable) {
        android.util.Log.d(logger.tag, message, throwable);
    }

    public static void error(Logger logger, String message) {
        android.util.Log.e(logger.tag, message);
    }

    public static void logException(Logger logger, String message, Throwable throwable) {
        android.util.Log.e(logger.tag, message, throwable);
    }

    /**
     * A named log source; also used as the tag of the SDK's HTTP calls.
     */
    public static final class Logger {
        private final String tag;

        private Logger(String tag) {
            this.tag = tag;
        }
    }
}
