/*
 * Singleton logger whose public entry points all feed one private log. That method drops a message
 * when logging is disabled or the level is below minLevel. It then prefixes the level name and an
 * optional tag, optionally inserts the caller's file, function and line, and truncates the result
 * to 999 characters. The output always goes under the fixed Android log tag "Android". Several
 * names are aliases for the same level. enabled starts false, so nothing reaches Log until it is
 * changed.
 */
package app.log

import android.util.Log

object Logger {
    /**
     * The fully qualified class name; it tags the logger's own error reports and identifies Logger
     * frames in stack traces.
     */
    private val TAG = Logger::class.java.name
    private var omitLocation = true
    private var enabled = false
    private var minLevel = LogLevel.DEBUG

    @JvmStatic
    fun error(message: String, tag: String = "") = log(message, LogLevel.ERROR, tag)

    /**
     * Logs the message at ERROR, followed by the stack trace of [throwable].
     */
    @JvmStatic
    fun error(message: String, throwable: Throwable) =
        log("$message\n${Log.getStackTraceString(throwable)}", LogLevel.ERROR, "")

    @JvmStatic
    fun logError(message: String, tag: String = "") = log(message, LogLevel.ERROR, tag)

    @JvmStatic
    fun warn(message: String, tag: String = "") = log(message, LogLevel.WARNING, tag)

    @JvmStatic
    fun warning(message: String, tag: String = "") = log(message, LogLevel.WARNING, tag)

    @JvmStatic
    fun logWarning(message: String, tag: String = "") = log(message, LogLevel.WARNING, tag)

    @JvmStatic
    fun debug(message: String, tag: String = "") = log(message, LogLevel.DEBUG, tag)

    @JvmStatic
    fun logDebug(message: String, tag: String = "") = log(message, LogLevel.DEBUG, tag)

    @JvmStatic
    fun verbose(message: String, tag: String = "") = log(message, LogLevel.VERBOSE, tag)

    /**
     * Logs the message at DEBUG.
     */
    @JvmStatic
    fun log(message: String, tag: String = "") {
        log(message, LogLevel.DEBUG, tag)
    }

    // ログを出力したソースコードの位置を取得する処理
    private fun callerLocation(): String {
        // スタックトレースを取得する
        val stackTrace: Array<StackTraceElement>?
        try {
            stackTrace = Thread.currentThread().stackTrace
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get stack trace: $e")
            return ""
        }

        if (stackTrace == null) {
            return ""
        }
        // ログを出力したソースのスタックアレイの位置を取得する
        val startAt = findCallerIndex(stackTrace)

        // 関数の呼び出し元のソースコードの位置を取得する
        var file = ""
        var function = ""
        var line = 0
        // 呼び出し元から2つ分を順に取得し、最後に取得できた内容を使う
        for (position in 2 downTo 1) {
            // startAt+2 is read first and startAt+1 last, so the +1 frame wins whenever it exists.
            // With startAt -1, indices 1 and 0 are read.
            val callerIndex = startAt + position
            if (callerIndex < stackTrace.size) {
                try {
                    val element = stackTrace[callerIndex]
                    // fileName can be null for frames without source info; assigning it to a
                    // String throws, the catch logs it, and the earlier values are kept.
                    file = element.fileName
                    function = element.methodName
                    line = element.lineNumber
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to get stack trace element info: $e")
                }
            }
        }

        // 取得できなかった場合は空文字を返す
        if (file.isEmpty() || function.isEmpty() || line == 0) {
            return ""
        }
        // e.g. "-[File:Main.kt][Func:onCreate][Line:42]:".
        return "-[File:$file][Func:$function][Line:$line]:"
    }

    /**
     * ログを出力した場所のアレイの位置を求める。
     */
    private fun findCallerIndex(trace: Array<StackTraceElement>?): Int {
        val count = checkNotNull(trace).count()
        // The scan starts at index 5 and stops at the first frame not of this class, returning the
        // index before it, the last Logger frame. If frames 5 to 7 are Logger and 8 is the caller,
        // it returns 7, and callerLocation then reads 9 and 8, keeping 8.
        for (position in 5 ..< count) {
            // ログを出力した処理は、このクラスの関数で呼び出されているので
            // クラスが異なるソースコードの位置を見つける。
            // この関数の呼び出し主なので1つ前を返す。
            if (trace[position].className != TAG) {
                return position - 1
            }
        }
        // No frame outside this class was found.
        return -1
    }

    @JvmStatic
    fun info(message: String, tag: String = "") = log(message, LogLevel.INFO, tag)

    private fun log(ms: String, level: LogLevel, tag: String) {
        // ログ出力が無効であれば、処理を終了する
        if (!enabled) {
            return
        }
        // ログ出力の最小レベル未満の場合、処理を終了する
        if (level < minLevel) {
            return
        }

        // WARNING with tag "Net" and message "x" gives "WARNING:Net:x"; with an empty tag it gives
        // "WARNING:x".
        var message = ("${level.name}${if (tag.isEmpty()) "" else ":$tag"}")
        if (omitLocation) {
            message += ":$ms"
        } else {
            // The location already ends with ':', so the line reads
            // "DEBUG:-[File:…][Func:…][Line:…]:msg", or "DEBUG:msg" when the location is empty.
            message += ":${callerLocation()}$ms"
        }
        val value = message.truncate()
        val key = "Android"
        when (level) {
            LogLevel.VERBOSE -> Log.v(key, value)
            LogLevel.DEBUG -> Log.d(key, value)
            LogLevel.INFO -> Log.i(key, value)
            LogLevel.WARNING -> Log.w(key, value)
            LogLevel.ERROR -> Log.e(key, value)
            // FAULT has no Log method of its own and is written at error priority.
            LogLevel.FAULT -> Log.e(key, value)
        }
    }
}
