/*
 * Declares a string-keyed handler contract over String-to-ProcessData maps, with two Boolean
 * checks, a process step returning a non-null map, and a helper that calls process.
 */
package ad.process

interface ProcessDataHandler {

    fun validate(processDataMap: Map<String, ProcessData>): Boolean
    fun shouldProcess(processDataMap: Map<String, ProcessData>): Boolean
    /**
     * The input map may be null, but the returned map may not.
     */
    fun process(processDataMap: Map<String, ProcessData>?): Map<String, ProcessData>
    fun reset()
    fun getData(): Map<String, ProcessData>
    val key: String

    object ProcessDataDefaults {
        // Runs the handler on an empty input map.
        fun process(h: ProcessDataHandler): Map<String, ProcessData> {
            return h.process(emptyMap<String, ProcessData>())
        }
    }
}
