package util

/**
 * An error carrying what a channel error reply sends: a code, a message and optional details.
 * ObjectUtils.exceptionDetails turns it into that three-element list.
 */
class ExceptionInfo(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable(message)
