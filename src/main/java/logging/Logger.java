package logging;

import android.util.Log;

/**
 * Logging, plus the helpers that throw for a bad argument, a bad state or a broken invariant.
 */
public final class Logger {
    /** Level 1 is debug and 2 a warning; log() drops a message whose level is below this. */
    public static int level = 2;

    private Logger() {
    }

    /** Logs fmt formatted with args under tag, when level is at least Logger.level. */
    public static void log(int level, String tag, String fmt, Object... args) {
        if (level < Logger.level) {
            return;
        }
        String message = args.length == 0 ? fmt : String.format(fmt, args);
        Log.println(level >= 2 ? Log.WARN : Log.DEBUG, tag, message);
    }

    /** True when debug messages (level 1) are logged. */
    public static boolean isDebugEnabled() {
        return level <= 1;
    }

    public static void warn(String message) {
        Log.w("Logger", message);
    }

    /** Throws IllegalArgumentException with the message. */
    public static void error(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** Rethrows t unchecked, wrapping a checked exception in a RuntimeException. */
    public static void exception(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }
}
