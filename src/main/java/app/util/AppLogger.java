package app.util;

import U7.K_2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A facade logging class. Only the debug, warn and error calls reach {@link #log}, which currently discards them.
 */
public final class AppLogger {
    /**
     * Created lazily by getInstance, always with NoOpLogger.
     */
    @Nullable
    private static AppLogger instance;
    @NonNull
    private final LogSink delegate;

    private static final class NoOpLogger implements LogSink {
        private static final NoOpLogger INSTANCE = new NoOpLogger();
    }

    /**
     * The verbose, info, errorArg, errorPair and warnException bodies are empty. They neither
     * create the instance nor reach log.
     */
    public static void verboseArg(final String message, final String format, final Object arg) {
    }

    public static void verboseArgs(final String message, final String format, final Object arg1, final Object... argRest) {
    }

    public static void verboseFormat(final String message, final String format, final Object... args) {
    }

    public static void infoArg(final String message, final String format, final Object arg) {
    }

    public static void infoArgs(final String message, final String format, final Object arg1, final Object... argRest) {
    }

    /**
     * A varargs array is still built on every call, even though log discards it.
     */
    public static void debug(final String format, final Object... args) {
        getInstance().log(Log.DEBUG, null, format, args);
    }

    public static void warn(final String format, final Object... args) {
        getInstance().log(Log.WARN, null, format, args);
    }

    public static void errorArg(final String message, final String format, final Object arg) {
    }

    public static void errorPair(final String message, final String format, final Object arg1, final Object arg2) {
    }

    public static void warnException(final String error, final String format, final Object arg, final Exception exception) {
    }

    public static void error(final String format, final Object... args) {
        getInstance().log(Log.ERROR, null, format, args);
    }

    public static void debugThrowable(final Throwable throwable, final String format, final Object... args) {
        getInstance().log(Log.DEBUG, throwable, format, args);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppLogger getInstance() {
        if (null == instance) {
            instance = new AppLogger(NoOpLogger.INSTANCE);
        }

        return instance;
    }

    /**
     * Package-private. getInstance itself only ever passes NoOpLogger.
     */
    @SuppressWarnings("WeakerAccess")
    AppLogger(final LogSink logSink) {
        delegate = K_2.e(logSink);
    }

    @SuppressWarnings("unused")
    public void log(final int level, final Throwable throwable, final String format, final Object... args) {
    }

    public interface LogSink {
    }
}
