package error

/**
 * A fun interface, so a lambda returning the description text can implement it.
 */
fun interface ErrorInfo {
    fun getDescription(): String
}

/**
 * The description as a property, as the callers read it.
 */
val ErrorInfo.description: String
    get() = getDescription()
