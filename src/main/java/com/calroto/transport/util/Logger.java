/*
 * Sends every log call through one static, swappable LogSink, so code can log without holding a
 * logger instance. The default sink is a ConsoleLogger built with enabled false. setSink replaces
 * the sink for all later calls everywhere, and callers such as SyncError check isLoggable before
 * they build a message.
 */
package com.calroto.transport.util;

public class Logger {

    /**
     * Shared by every caller in the process. Passing null to setSink makes each later logging call
     * throw NullPointerException.
     */
    static private LogSink sink = new ConsoleLogger(false);

    public static void setSink(LogSink sink) {
        Logger.sink = sink;
    }

    public static void debug(String format) {
        sink.debug(format);
    }

    public static void info(String format) {
        sink.info(format);
    }

    public static void warn(String format) {
        sink.warn(format);
    }

    public static boolean isLoggable(int level) {
        return sink.isLoggable(level);
    }

    public static void debug(String msg, Throwable throwable) {
        sink.debug(msg, throwable);
    }

    public static void info(String msg, Throwable throwable) {
        sink.info(msg, throwable);
    }

    public static void error(String format, Throwable throwable) {
        sink.error(format, throwable);
    }


    public static void error(String msg) {
        sink.error(msg);
    }

    public interface LogSink {
        boolean isLoggable(int level);

        void debug(String format);

        void debug(String msg, Throwable throwable);

        void info(String format);

        void info(String msg, Throwable throwable);

        void warn(String format);

        void error(String format);

        void error(String format, Throwable throwable);
    }

    public static class ConsoleLogger implements LogSink {
        private boolean enabled;

        public ConsoleLogger(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean isLoggable(int level) {
            // Ignores level and returns the constructor flag for every level. The print methods
            // below do not consult the flag, so output is gated only where callers check
            // isLoggable first.
            return enabled;
        }

        @Override
        public void debug(String format) {
            System.out.println(format);
        }

        @Override
        public void info(String format) {
            System.out.println(format);
        }

        @Override
        public void warn(String format) {
            System.out.println(format);
        }

        @Override
        public void error(String format) {
            System.out.println(format);
        }

        @Override
        public void debug(String format, Throwable throwable) {
            System.out.println(format);
            // The message goes to System.out but printStackTrace writes to System.err, so the two
            // can interleave out of order. A null throwable throws NullPointerException after the
            // message is printed.
            throwable.printStackTrace();
        }

        @Override
        public void info(String format, Throwable throwable) {
            System.out.println(format);
            throwable.printStackTrace();
        }

        @Override
        public void error(String format, Throwable throwable) {
            System.out.println(format);
            throwable.printStackTrace();
        }
    }
}
