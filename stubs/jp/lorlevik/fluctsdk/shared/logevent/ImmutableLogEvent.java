/*
 * Stand-in for the Lorlevik mediation SDK (not served): a log event ready to send.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A log event that no longer changes.
 */
public final class ImmutableLogEvent {
    public final String name;
    public final Map<String, String> fields;

    ImmutableLogEvent(String name, Map<String, String> fields) {
        this.name = name;
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }

    @Override
    public String toString() {
        return name + fields;
    }
}
