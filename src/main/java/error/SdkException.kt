/*
 * Unchecked exception that carries an ErrorInfo code beside its message and cause.
 */
package error

open class SdkException(
    val code: ErrorInfo = ResponseError.UnknownError,
    message: String? = null,
    cause: Throwable? = null
) : RuntimeException(message, cause)
