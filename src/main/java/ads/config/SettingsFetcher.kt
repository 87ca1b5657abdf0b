/*
 * A suspending settings fetch that reports a JSON object or an error string through callbacks.
 */
package ads.config

import org.json.JSONObject

interface SettingsFetcher {

  suspend fun fetchSettings(
    headerOptions: Map<String, String>,
    onSuccess: suspend (JSONObject) -> Unit,
    onFailure: suspend (String) -> Unit
  )
}
