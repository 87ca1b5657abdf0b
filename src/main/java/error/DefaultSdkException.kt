/*
 * Concrete SdkException that keeps every default: UnknownError code, no message, no cause.
 */
package error

class DefaultSdkException: SdkException()
