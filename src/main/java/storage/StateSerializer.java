package storage;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a stored sign-in state into the string kept in preferences, and back.
 */
public final class StateSerializer {
    private StateSerializer() {
    }

    @NonNull
    public static String serialize(@NonNull JSONObject json) {
        return json.toString();
    }

    /**
     * @throws JSONException if the string is no JSON object
     * @throws NullPointerException if the string is null
     */
    @NonNull
    public static JSONObject deserialize(String value) throws JSONException {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new JSONObject(value);
    }
}
