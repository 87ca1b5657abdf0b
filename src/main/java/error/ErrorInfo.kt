package error

/**
 * A fun interface, so a lambda returning the description text can implement it.
 */
fun interface ErrorInfo {
    fun getDescription(): String
}
