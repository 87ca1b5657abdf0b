package app.codec

/**
 * Error carrying a code, a message and optional details.
 */
internal class ErrorException(
  val code: String,
  override val message: String?,
  val details: Any?
) : Throwable()
