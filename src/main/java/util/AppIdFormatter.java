package util;

/**
 * Normalises the app ID a push server returns before it is stored.
 */
public final class AppIdFormatter {

    private AppIdFormatter() {
    }

    /**
     * @param appId the app ID as received, may be null
     * @return it without surrounding white space and quotes, "" for null
     */
    public static String format(final String appId) {
        if (appId == null) {
            return "";
        }
        String value = appId.trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1).trim();
        }
        return value;
    }
}
