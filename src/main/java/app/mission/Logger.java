package app.mission;

import android.util.Log;

/**
 * Logger class.
 */
public final class Logger {

    /**
     * Starts at VERBOSE, so every level prints until setInfoLevel raises the threshold.
     */
    public static int logLevel = Log.VERBOSE;

    /**
     * log level {@code VERBOSE}.
     */
    static final int VERBOSE = Log.VERBOSE;

    /**
     * log level {@code DEBUG}.
     */
    static final int DEBUG = Log.DEBUG;

    /**
     * log level {@code INFO}.
     */
    static final int INFO = Log.INFO;

    /**
     * log level {@code WARN}.
     */
    static final int WARN = Log.WARN;

    /**
     * log level {@code ERROR}.
     */
    static final int ERROR = Log.ERROR;

    /**
     * Logger tag
     */
    private static final String LOG_TAG = "marketing-sdk ";

    /**
     * Sets logger level to info.
     */
    public static void setInfoLevel() {
        // After this, DEBUG and VERBOSE calls, including logDebug, print nothing.
        logLevel = INFO;
    }

    /**
     * Outputs message to log.
     *
     * @param tag log tag
     * @param level log level
     * @param msg  message
     */
    public static void log(final String tag, final int level, final String msg) {
        // Every tag gets the fixed prefix, e.g. "n0" becomes "marketing-sdk n0".
        final String prefixedTag = LOG_TAG + tag;
        // Android levels rise from VERBOSE to ERROR, so only messages at or above the threshold
        // pass; values outside the five constants are dropped silently.
        if (level >= logLevel) {
            switch (level) {
                case VERBOSE:
                    Log.v(prefixedTag, msg);
                    break;

                case DEBUG:
                    Log.d(prefixedTag, msg);
                    break;

                case INFO:
                    Log.i(prefixedTag, msg);
                    break;

                case WARN:
                    Log.w(prefixedTag, msg);
                    break;

                case ERROR:
                    Log.e(prefixedTag, msg);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Outputs message to debug log.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void logDebug(final String tag, final String msg) {
        log(tag, DEBUG, msg);
    }

    /**
     * Outputs message to warn log.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void logWarn(final String tag, final String msg) {
        log(tag, WARN, msg);
    }

}
