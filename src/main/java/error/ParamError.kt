/*
 * Request-parameter errors that each wrap a RequestField and put its description into the text, so
 * InvalidParam(UUID) reads "UUID is invalid".
 */
package error

sealed class ParamError : ErrorInfo {
    class InvalidParam(private val param: RequestField) : ParamError() {
        override fun getDescription(): String = "${param.description} is invalid"
    }

    class EncodeFailure(private val param: RequestField) : ParamError() {
        override fun getDescription(): String = "fail to encode ${param.description} at request."
    }
}
