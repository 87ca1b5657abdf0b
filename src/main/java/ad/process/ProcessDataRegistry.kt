/*
 * Tracks this process's identity in a shared map that goes from process name to ProcessData,
 * holding the pid and a session id made once per instance. The process name, the session id and
 * the current ProcessDetails are lazy, so the first read of key queries ActivityManager through
 * ProcessInfoProvider. getData and process write this process's entry, validate reports whether a
 * map's entry differs from this instance, and shouldProcess compares the map against the processes
 * running now. After reset, shouldProcess always returns false.
 */
package ad.process

import android.content.Context

/**
 * 現在プロセスのメタ情報（cpid・セッション）を提供する。各値は lazy で保持する。
 */
class ProcessDataRegistry(
    private val appContext: Context,
    uuidGenerator: SessionIdGenerator
) : ProcessDataHandler {

    private val processNameLazy = lazy { resolveProcessName() }
    /**
     * Read once at construction; getData uses it, while process reads Process.myPid() again on
     * each call.
     */
    val cpid: Int = android.os.Process.myPid()
    private val sessionIdLazy = lazy { generateSessionId(uuidGenerator) }

    /**
     * Nothing in this class clears the flag again.
     */
    override fun reset() {
        disposed = true
    }

    private var disposed = false

    private val currentDetailsLazy = lazy { findCurrentDetails() }

    private fun listRunningProcesses(): List<ProcessDetails> {
        return ProcessInfoProvider.getRunningProcesses(appContext)
    }

    private fun getCurrentDetails(): ProcessDetails = currentDetailsLazy.value

    private fun isProcessChanged(processDetails: ProcessDetails, processData: ProcessData): Boolean {
        // The map entry matches this process when its name equals key, so the session id is
        // checked only for this process.
        return if (key == processDetails.processName) {
            // 自プロセスの場合は cpid と sessionId のどちらかが異なれば変更ありとみなす
            processDetails.pid != processData.pid || sessionId != processData.sessionId
        } else {
            // For other names only the pid counts, so a restarted process under the same name with
            // a new pid counts as changed.
            processDetails.pid != processData.pid
        }
    }

    private fun findCurrentDetails(): ProcessDetails = ProcessInfoProvider.getCurrentProcessDetails(appContext)

    private fun resolveProcessName(): String = getCurrentDetails().processName

    private fun generateSessionId(uuidGenerator: SessionIdGenerator): String {
        return uuidGenerator.next().toString()
    }

    override val key: String
        get() = processNameLazy.value

    val sessionId: String
        get() = sessionIdLazy.value

    // This process's entry: its pid and session under its process name.
    override fun getData(): Map<String, ProcessData> = mapOf(key to ProcessData(cpid, sessionId))

    override fun validate(processDataMap: Map<String, ProcessData>): Boolean {
        // A map with no entry for this process is valid; for example, an entry equal to (cpid,
        // sessionId) gives false, and a different pid or session gives true.
        val myProcessData = processDataMap[key] ?: return true
        return !(myProcessData.pid == cpid && myProcessData.sessionId == sessionId)
    }

    override fun process(processDataMap: Map<String, ProcessData>?): Map<String, ProcessData> {
        // Works on a copy, so the caller's map is left as it was, and overwrites any existing
        // entry for this process; a null map yields a map with only this process's entry.
        return processDataMap?.toMutableMap()?.apply {
            this[key] = ProcessData(android.os.Process.myPid(), sessionId)
        }?.toMap()
            ?: mapOf(key to ProcessData(android.os.Process.myPid(), sessionId))
    }

    override fun shouldProcess(processDataMap: Map<String, ProcessData>): Boolean {
        if (disposed) {
            return false
        }
        val runningProcesses = listRunningProcesses()
        // Keeps only running same-uid processes that have an entry under their name; map entries
        // for processes no longer running are ignored.
        val remainingPids = runningProcesses.mapNotNull { process ->
            processDataMap[process.processName]?.let { Pair(process, it) }
        }
        if (remainingPids.isNotEmpty()) {
            remainingPids.forEach { pair ->
                if (!isProcessChanged(pair.first, pair.second)) {
                    // One unchanged process is enough: if this process is "app" at pid 1234 with
                    // sessionId "s1" and the map holds "app" to (1234, "s1"), the result is false.
                    return false
                }
            }
            return true
        }
        // Reached when no running process has an entry in the map, including when the map is
        // empty.
        return true
    }
}
