/*
 * Callback interface that accepts one value of type T and returns nothing.
 */
package util.pool

interface Consumer<T> {
    fun accept(value: T)
}
