/*
 * Stand-in for the Lorlevik mediation SDK (not served): a log event being filled in.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A log event whose fields can still be set.
 */
public class LogEvent {
    private final String name;
    private final Map<String, String> fields = new LinkedHashMap<>();

    public LogEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized LogEvent put(String key, String value) {
        fields.put(key, value);
        return this;
    }

    /** A copy of the event as it is now. */
    public synchronized ImmutableLogEvent copyAsImmutable() {
        return new ImmutableLogEvent(name, fields);
    }
}
