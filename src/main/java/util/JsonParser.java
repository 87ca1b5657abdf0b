package util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson-based JSON helpers shared by the app, the mission code and the marketing SDK. A body that
 * does not parse gives null rather than an exception, so callers only check for null.
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    /**
     * Reads a JSON text into an instance of the given class.
     *
     * @param json  JSON text; null or empty gives null
     * @param clazz model class
     * @return the model, or null when the text is empty or not valid JSON for the class
     */
    public static <T> T fromJson(final String json, final Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Writes an object as JSON text.
     *
     * @param src object to write; null gives "null"
     * @return JSON text
     */
    public static String toJson(final Object src) {
        return GSON.toJson(src);
    }

    /**
     * Converts an already parsed value (for example a map read from JSON) into an instance of the
     * given class, through its JSON tree.
     *
     * @param src   value to convert; null gives null
     * @param clazz model class
     * @return the model, or null when the value does not fit the class
     */
    public static <T> T convert(final Object src, final Class<T> clazz) {
        if (src == null) {
            return null;
        }
        try {
            return GSON.fromJson(GSON.toJsonTree(src), clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
