package app.trace

import android.os.SystemClock
import app.log.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * Named timing traces: begin records the start time of a trace, end logs how long it ran.
 */
object TraceLogger {
    private const val TAG = "dpoint TraceLogger"

    /**
     * Start times by trace name, in elapsed-realtime milliseconds.
     */
    private val startTimes = ConcurrentHashMap<String, Long>()

    /**
     * Starts the trace of the given name. Beginning a running trace again restarts it.
     */
    @JvmStatic
    fun begin(name: String) {
        startTimes[name] = SystemClock.elapsedRealtime()
        Logger.info("trace begin name=$name", TAG)
    }

    /**
     * Ends the trace of the given name and logs its duration. A trace that was never begun is
     * only logged as ended.
     */
    @JvmStatic
    fun end(name: String) {
        val start = startTimes.remove(name)
        if (start == null) {
            Logger.info("trace end name=$name (not begun)", TAG)
        } else {
            Logger.info("trace end name=$name duration=${SystemClock.elapsedRealtime() - start}ms", TAG)
        }
    }
}
