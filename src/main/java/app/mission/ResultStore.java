package app.mission;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Collects the stamp and mission results of one {@link StampMissionSync}; the latch opens when
 * both have been stored.
 */
public final class ResultStore {

    /** Where the results come from; the sync passes its own. */
    public interface ResultSource {
    }

    public final ResultSource source;

    /** Results by key (STAMP_STATUS, SUCCESS_STAMP_DATA, ERROR_MISSION_CODE, ...). */
    public final ConcurrentHashMap<String, Object> results = new ConcurrentHashMap<>();

    /** One count for the stamp result, one for the mission result. */
    public final CountDownLatch latch = new CountDownLatch(2);

    public ResultStore(ResultSource source) {
        this.source = source;
    }

    /**
     * Gets a stored result.
     *
     * @return the value, or null when missing or of another type
     */
    public <T> T get(String key, Class<T> type) {
        final Object value = results.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Stores a result; a null value is left out. */
    public void put(String key, Object value) {
        if (value != null) {
            results.put(key, value);
        }
    }
}
