/*
 * Failures met while handling a response, as ErrorInfo cases. Unknown and parse failures are
 * objects with fixed text. The other cases are classes that add a RequestField, a status code, a
 * network or server message, or a VAST error code to their description.
 */
package error

sealed class ResponseError : ErrorInfo {
    data object UnknownError : ResponseError() {
        override fun getDescription(): String = "An unknown error has occurred."
    }

    data object FailToParse : ResponseError() {
        override fun getDescription(): String = "Fail to parse at response."
    }

    class DecodeFailure(private val param: RequestField) : ResponseError() {
        override fun getDescription(): String =
            "fail to decode ${param.description} at response."
    }

    class NetworkError(private val message: String) : ResponseError() {
        override fun getDescription(): String =
            "A network related error has occurred, following message is returned. $message"
    }

    /**
     * The code is only put into the text and is not checked here, so StatusCodeError(500) ends
     * with "status code is 500".
     */
    class StatusCodeError(private val code: Int) : ResponseError() {
        override fun getDescription(): String = "Status code is not 200 or 204. status code is $code"
    }

    class InvalidJson(private val param: RequestField) : ResponseError() {
        override fun getDescription(): String =
            "${param.description} is not valid JSON at response."
    }

    class ResponseParamNotFound(private val param: RequestField) : ResponseError() {
        override fun getDescription(): String =
            "${param.description} is not found at response."
    }

    class ResponseMessageError(private val message: String) : ResponseError() {
        override fun getDescription(): String =
            "following message is returned. $message"
    }

    /**
     * vastErrorCode is public, unlike the other cases' fields, so callers can read it directly. It
     * may be null, and a null code appears as the text "null" in the description.
     */
    class VastError(val vastErrorCode: String?) : ResponseError() {
        override fun getDescription(): String =
            "VAST Error occurred, code is $vastErrorCode"
    }
}
