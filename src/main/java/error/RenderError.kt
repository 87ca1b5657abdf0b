/*
 * Fixed-text render refusals: there is no response to render, or a second render was tried on an
 * ad whose kind does not allow rendering more than once.
 */
package error

sealed class RenderError : ErrorInfo {
    data object NotExistResponseRender : RenderError() {
        override fun getDescription(): String = "unable to renderAd not exist ad"
    }

    data object UnableToRenderDuplicately : RenderError() {
        override fun getDescription(): String = "unable to renderAd duplicately except sydador ad"
    }

    data object UnableToRenderCopySetting : RenderError() {
        override fun getDescription(): String = "unable to renderAd duplicately other than CopyLoadAd ad"
    }
}
