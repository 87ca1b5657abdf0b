/*
 * Stand-in for the Lorlevik mediation SDK (not served): the creative details attached to a full-screen video log event.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import java.util.Collections;
import java.util.Map;

/**
 * Builds log events of full-screen video ads. Adapters hand it the creative details of an event.
 */
public class FullscreenVideoLogEventBuilder {

    /**
     * Creative details an ad network gives with an event, as key/value pairs.
     */
    public interface ExtraCreativeInfo {
        Map<String, String> toMap();
    }

    /**
     * No creative details.
     */
    public static class ExtraCreativeInfoEmpty implements ExtraCreativeInfo {
        @Override
        public Map<String, String> toMap() {
            return Collections.emptyMap();
        }
    }
}
