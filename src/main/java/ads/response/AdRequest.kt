/*
 * Holds one ad request's placement, generated id and trace strings, and turns them with the
 * tracker's timings into a debug text. Every timing call forwards the event list together with
 * placementId and requestId to a ResponseTimeTracker. Traces arrive through addTraces and
 * addError, and toDebugString returns null until at least one trace exists.
 */
package ads.response

import java.util.UUID
import kind.TracePoint as AdEvent

class AdRequest(val placementId: String, val requestType: RequestType) {
    enum class RequestType {
        Native,
        Banner
    }

    /**
     * A new random UUID for each instance, sent with every tracker call next to placementId.
     */
    val requestId = UUID.randomUUID().toString()
    /**
     * Starts at 0, not null.
     */
    var deliverySetId: Int? = 0
    private val traceList = mutableListOf<String>()
    private val tracker = ResponseTimeTracker()

    fun report(typeList: List<AdEvent>, time: Long? = null) {
        tracker.recordBegin(typeList, placementId, requestId, time)
    }

    fun reportEnd(typeList: List<AdEvent>) {
        tracker.recordEnd(typeList, placementId, requestId)
    }

    /**
     * Records the begin of each type at the given System.nanoTime() stamp (e.g. an attach that
     * happened before the request existed).
     */
    fun reportAt(typeList: List<AdEvent>, time: Long?) {
        report(typeList, time)
    }

    /**
     * Records the end of each type.
     */
    fun complete(typeList: List<AdEvent>) {
        tracker.recordEnd(typeList, placementId, requestId)
    }

    // Errors are only recorded once some trace exists.
    fun addError(error: String?) {
        // An error that arrives before any addTraces call is dropped. For example, addError("x")
        // on an empty list leaves it empty.
        if (error == null || traceList.size == 0) return
        traceList.add(error)
    }

    fun addTraces(traces: List<String>?) {
        if (traces == null) return
        traceList.addAll(traces)
    }

    fun toDebugString(): String? {
        // Recorded response times alone do not produce a report; with no traces the result is
        // null.
        if (traceList.size == 0) return null
        val buffer = StringBuffer()
        buffer.append(placementId)
        buffer.append("\n")

        val times = tracker.buildReport()
        // The heading and time lines are written only when the tracker returns at least one line.
        if (times.isNotEmpty()) {
            buffer.append("レスポンスタイム:")
            buffer.append("\n")
            for (time in times) {
                buffer.append(time)
                buffer.append("\n")
            }
        }

        for (trace in traceList) {
            buffer.append(trace)
            buffer.append("\n")
        }
        return buffer.toString()
    }

    public fun hasTraces(): Boolean {
        return traceList.size > 0
    }
}
