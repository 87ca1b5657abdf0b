/*
 * Optional config values, all nullable; flush defaults to a no-op.
 */
package ads.config

import kotlin.time.Duration

interface ConfigValues {
    val isEnabled: Boolean?
    val timeout: Duration?
    val ratio: Double?

    suspend fun flush() {}
}
