/*
 * Stand-in for the Lorlevik mediation SDK (not served): VAST macro values for tracking URLs.
 */
package jp.lorlevik.fluctsdk.shared.vast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.lorlevik.fluctsdk.shared.omsdk.AdVerificationErrorReason;

/**
 * VAST macros ("[TIMESTAMP]", "[REASON]", ...) and their values.
 */
public class MacroKeyValue {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String macro, String value) {
        values.put(macro, value);
    }

    /** The URL with each known macro replaced by its value. */
    public String expand(String url) {
        String out = url;
        for (Map.Entry<String, String> e : values.entrySet()) {
            out = out.replace(e.getKey(), e.getValue());
        }
        return out;
    }

    /** Adds [TIMESTAMP] (ISO 8601) and [CACHEBUSTING] (8 random digits). */
    public static void mergeBasic(MacroKeyValue kv) {
        kv.put("[TIMESTAMP]", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).format(new Date()));
        kv.put("[CACHEBUSTING]", String.format(Locale.ROOT, "%08d", new Random().nextInt(100000000)));
    }

    /** Adds [REASON] with the verification-not-executed reason code. */
    public static void mergeAdVerification(MacroKeyValue kv, AdVerificationErrorReason reason) {
        kv.put("[REASON]", String.valueOf(reason.value));
    }
}
