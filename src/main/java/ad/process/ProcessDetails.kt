/*
 * Holds one running process's name, pid, importance and default-process flag.
 */
package ad.process

data class ProcessDetails(
    val processName: String,
    val pid: Int,
    val importance: Int,
    val isDefaultProcess: Boolean
)
