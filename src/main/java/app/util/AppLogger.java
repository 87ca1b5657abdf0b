package app.util;

import java.util.Objects;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A facade logging class. Only the debug, info, warn, error and sensitive format calls reach {@link #log}, which
 * currently discards them. The calls taking a tag first write straight to {@link Log}.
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
     * Formats like {@link #debug(String, Object...)} at info level.
     *
     * @param format message format
     * @param args   format arguments
     */
    public static void info(final String format, final Object... args) {
        getInstance().log(Log.INFO, null, format, args);
    }

    /**
     * Formats like {@link #debug(String, Object...)} at error level, with the throwable that caused it.
     *
     * @param throwable the cause
     * @param format    message format
     * @param args      format arguments
     */
    public static void error(final Throwable throwable, final String format, final Object... args) {
        getInstance().log(Log.ERROR, throwable, format, args);
    }

    /**
     * Formats a message holding sensitive values, at debug level.
     *
     * @param format message format
     * @param args   format arguments
     */
    public static void sensitive(final String format, final Object... args) {
        getInstance().log(Log.DEBUG, null, format, args);
    }

    /**
     * Writes a debug message to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void d(final String tag, final String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    /**
     * Writes an info message to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void i(final String tag, final String msg) {
        write(Log.INFO, tag, msg, null);
    }

    /**
     * Writes a verbose message to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void v(final String tag, final String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    /**
     * Writes a warning to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void w(final String tag, final String msg) {
        write(Log.WARN, tag, msg, null);
    }

    /**
     * Writes an error to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void e(final String tag, final String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    /**
     * Writes an error and its cause to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the cause
     */
    public static void e(final String tag, final String msg, final Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    /**
     * Writes a debug message to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void debug(final String tag, final String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    /**
     * Writes a debug message and a throwable to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the throwable
     */
    public static void debug(final String tag, final String msg, final Throwable tr) {
        write(Log.DEBUG, tag, msg, tr);
    }

    /**
     * Writes an info message to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void info(final String tag, final String msg) {
        write(Log.INFO, tag, msg, null);
    }

    /**
     * Writes a verbose message to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void verbose(final String tag, final String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    /**
     * Writes a warning to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void warn(final String tag, final String msg) {
        write(Log.WARN, tag, msg, null);
    }

    /**
     * Writes a warning and its cause to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the cause
     */
    public static void warn(final String tag, final String msg, final Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    /**
     * Writes a warning and its cause to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the cause
     */
    public static void warnWithThrowable(final String tag, final String msg, final Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    /**
     * Writes a warning and the exception that caused it to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the exception
     */
    public static void warnWithException(final String tag, final String msg, final Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    /**
     * Writes an error to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void error(final String tag, final String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    /**
     * Writes an error and its cause to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the cause
     */
    public static void error(final String tag, final String msg, final Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    /**
     * Writes an error to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void logError(final String tag, final String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    /**
     * Writes an error and its cause to {@link Log}.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the cause
     */
    public static void logError(final String tag, final String msg, final Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    /**
     * Writes an exception to {@link Log} at error level.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the exception
     */
    public static void logException(final String tag, final String msg, final Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    /**
     * Writes an exception to {@link Log} at error level.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the exception
     */
    public static void exception(final String tag, final String msg, final Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    /**
     * Writes a message to {@link Log} at debug level.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void log(final String tag, final String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    /**
     * Writes a message and a throwable to {@link Log} at debug level.
     *
     * @param tag log tag
     * @param msg message
     * @param tr  the throwable
     */
    public static void log(final String tag, final String msg, final Throwable tr) {
        write(Log.DEBUG, tag, msg, tr);
    }

    /**
     * Writes a message to {@link Log} at the given level.
     *
     * @param priority a {@link Log} level such as {@link Log#WARN}
     * @param tag      log tag
     * @param msg      message
     */
    public static void log(final int priority, final String tag, final String msg) {
        write(priority, tag, msg, null);
    }

    /**
     * Writes a message to {@link Log} at the given level.
     *
     * @param priority a {@link Log} level such as {@link Log#DEBUG}
     * @param tag      log tag
     * @param msg      message
     */
    public static void println(final int priority, final String tag, final String msg) {
        write(priority, tag, msg, null);
    }

    /**
     * Writes the last message of a sequence to {@link Log} at debug level.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void logEnd(final String tag, final String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    /**
     * Writes a message showing a value to {@link Log} at debug level.
     *
     * @param tag log tag
     * @param msg message holding the value
     */
    public static void logValue(final String tag, final String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    /**
     * Writes a trace message to {@link Log} at verbose level.
     *
     * @param tag log tag
     * @param msg message
     */
    public static void trace(final String tag, final String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    /**
     * Writes the start of a traced section to {@link Log} at verbose level.
     *
     * @param tag     log tag
     * @param section name of the section
     */
    public static void traceStart(final String tag, final String section) {
        write(Log.VERBOSE, tag, "trace start: " + section, null);
    }

    /**
     * Writes the end of a traced section to {@link Log} at verbose level.
     *
     * @param tag     log tag
     * @param section name of the section
     */
    public static void traceEnd(final String tag, final String section) {
        write(Log.VERBOSE, tag, "trace end: " + section, null);
    }

    /**
     * Writes that a method started to {@link Log} at verbose level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void methodStart(final String tag, final String method) {
        write(Log.VERBOSE, tag, "start: " + method, null);
    }

    /**
     * Writes that a method ended to {@link Log} at verbose level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void methodEnd(final String tag, final String method) {
        write(Log.VERBOSE, tag, "end: " + method, null);
    }

    /**
     * Writes that a method ended with an error to {@link Log} at warning level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void methodEndWithError(final String tag, final String method) {
        write(Log.WARN, tag, "end with error: " + method, null);
    }

    /**
     * Writes that a method started to {@link Log} at verbose level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void startMethod(final String tag, final String method) {
        write(Log.VERBOSE, tag, "start: " + method, null);
    }

    /**
     * Writes that a method ended to {@link Log} at verbose level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void endMethod(final String tag, final String method) {
        write(Log.VERBOSE, tag, "end: " + method, null);
    }

    /**
     * Writes that a method ended abnormally to {@link Log} at warning level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void endMethodAbnormally(final String tag, final String method) {
        write(Log.WARN, tag, "end abnormally: " + method, null);
    }

    /**
     * Writes that a method was entered to {@link Log} at verbose level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void enter(final String tag, final String method) {
        write(Log.VERBOSE, tag, "enter: " + method, null);
    }

    /**
     * Writes that a method was left to {@link Log} at verbose level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void exit(final String tag, final String method) {
        write(Log.VERBOSE, tag, "exit: " + method, null);
    }

    /**
     * Writes that a method ended to {@link Log} at verbose level.
     *
     * @param tag    log tag
     * @param method name of the method
     */
    public static void end(final String tag, final String method) {
        write(Log.VERBOSE, tag, "end: " + method, null);
    }

    /**
     * Writes one line to {@link Log}, followed by the stack trace of {@code tr} when there is one.
     */
    private static void write(final int priority, final String tag, final String msg, @Nullable final Throwable tr) {
        Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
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
        delegate = Objects.requireNonNull(logSink);
    }

    @SuppressWarnings("unused")
    public void log(final int level, final Throwable throwable, final String format, final Object... args) {
    }

    public interface LogSink {
    }
}
