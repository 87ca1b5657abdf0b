/*
 * Contract with a single operation, clear(), for implementers to define.
 */
package ads.response

interface Clearable {
    fun clear()
}
