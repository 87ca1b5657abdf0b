/*
 * Callback that the registry fires when a view id is removed.
 */
package ad.view

interface DeleteListener {
    fun remove()
}
