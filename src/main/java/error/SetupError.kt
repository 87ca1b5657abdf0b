/*
 * Setup error with a single case, used when setup has not finished.
 */
package error

sealed class SetupError : ErrorInfo {
    data object Uncompleted : SetupError() {
        override fun getDescription(): String = "Setup is incomplete."
    }
}
