package network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's HTTP proxy as a jq {@code --argjson} pair: key {@value #KEY}, value the JSON
 * object {@code {"host":..., "port":...}} of the {@code http.proxyHost}/{@code http.proxyPort}
 * system properties, or JSON {@code null} when no proxy is set.
 */
public class ProxyArgument {

    /** Name of the jq variable. */
    public static final String KEY = "proxy";

    /**
     * @return the jq variable name
     */
    public String getKey() {
        return KEY;
    }

    /**
     * @return the proxy as JSON text
     */
    public String getValue() {
        final String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return "null";
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("host", host);
            json.put("port", Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        } catch (JSONException | NumberFormatException e) {
            return "null";
        }
        return json.toString();
    }
}
