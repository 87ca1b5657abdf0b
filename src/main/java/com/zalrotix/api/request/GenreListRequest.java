/*
 * Fetches the genre list for one location-target type and serves it from a local cache whenever it
 * can. execute waits for a session, then tries three paths in order. If the session id saved for
 * this target equals the new one, cached genres are returned with no request. Otherwise a
 * GENRE_LIST request is sent, and the cache is still reused if the md5 checksums of the response
 * entries match those saved earlier. Only after both fail are the entries decoded, cached, and
 * their checksums and the session id saved. The Builder picks target bits, and the constructor
 * derives the per-target preference keys.
 */
package com.zalrotix.api.request;

import android.util.SparseArray;

import com.zalrotix.api.internal.util.PreferenceStore;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.EntryList;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.http.SessionController;
import com.zalrotix.api.internal.data.CacheRecord;
import com.zalrotix.api.internal.data.CacheSession;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.util.EntryDecoder;
import com.zalrotix.api.internal.util.ResultHolder;
import com.zalrotix.api.group.Genre;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GenreListRequest implements Request<List<Genre>> {
    /**
     * Union of the three public target bits (1|2|4); setTypes rejects any value that shares no bit
     * with it.
     */
    private static final int TARGET_ALL = 7;
    public static final int TARGET_GPS = 1;
    public static final int TARGET_IBEACON = 4;
    public static final int TARGET_WIFI = 2;
    /**
     * Preference key for the JSON array of entry checksums from the last decoded response,
     * prefixed with the target type.
     */
    private final String cacheKey;
    /**
     * Preference key for the session id under which the cache was last filled or confirmed.
     */
    private final String sessionKey;
    /**
     * 0 when the Builder never set a type; in that case the request carries no type parameter.
     */
    private final int targetType;
    /**
     * Maps each target bit to the name sent as the request's type parameter.
     */
    private static final SparseArray<String> TARGET_NAMES = new SparseArray<>();

    static {
        TARGET_NAMES.put(TARGET_GPS, "gps");
        TARGET_NAMES.put(TARGET_WIFI, "wifi");
        TARGET_NAMES.put(TARGET_IBEACON, "ibeacon");
    }

    // Only one target is requested: GPS first, then Wi-Fi, then iBeacon.
    private GenreListRequest(Builder builder) {
        // For types 6 (Wi-Fi and iBeacon) this picks 2, giving the keys "2genreSession" and
        // "2genreCache". For types 0 it picks 0, giving "0genreSession" and "0genreCache".
        int i;
        if ((builder.types & TARGET_GPS) != 0) {
            i = TARGET_GPS;
        } else if ((builder.types & TARGET_WIFI) != 0) {
            i = TARGET_WIFI;
        } else {
            i = (builder.types & TARGET_IBEACON) == 0 ? 0 : TARGET_IBEACON;
        }
        this.targetType = i;
        this.sessionKey = this.targetType + "genreSession";
        this.cacheKey = this.targetType + "genreCache";
    }

    /**
     * Walks the map in its ascending key order and appends the name of each bit set in types. A
     * single-bit target such as 4 appends just "ibeacon".
     */
    private void appendTargetNames(int types, JSONArray names) {
        int size = TARGET_NAMES.size();
        for (int i = 0; i < size; i++) {
            int keyAt = TARGET_NAMES.keyAt(i);
            if ((types & keyAt) != 0) {
                names.put(TARGET_NAMES.get(keyAt));
            }
        }
    }

    /**
     * Rebuilds genres from the cached JSON record for this target, or returns null when there is
     * no record. A JSON error stops parsing and returns the genres read so far, possibly an empty
     * list, and callers still treat that as a cache hit.
     */
    private List<Genre> loadCachedGenres(CacheSession cacheSession) {
        CacheRecord cacheRecord = cacheSession.genres().find(this.targetType);
        if (cacheRecord != null) {
            ArrayList genres = new ArrayList();
            try {
                JSONArray genresJson = new JSONArray(cacheRecord.json);
                int length = genresJson.length();
                for (int i = 0; i < length; i++) {
                    JSONObject genreJson = genresJson.getJSONObject(i);
                    String id = genreJson.getString("id");
                    String name = genreJson.getString("name");
                    long date = genreJson.getLong("date");
                    genres.add(new Genre(id, name, new Date(date)));
                }
            } catch (JSONException e) {
            }
            return genres;
        }
        return null;
    }

    /**
     * True only when both arrays have the same length and every entry's md5 is among the cached
     * checksums, so order does not matter. For example, entries with md5 a and b match cached
     * ["b","a"]. A missing md5 compares as an empty string, and any JSON error counts as a
     * mismatch.
     */
    private boolean isSameChecksums(JSONArray entries, JSONArray cachedChecksums) {
        try {
            if (entries.length() != cachedChecksums.length()) {
                return false;
            }
            HashSet checksums = new HashSet();
            int length = cachedChecksums.length();
            for (int i = 0; i < length; i++) {
                checksums.add(cachedChecksums.getString(i));
            }
            int entryCount = entries.length();
            for (int i = 0; i < entryCount; i++) {
                if (!checksums.contains(entries.getJSONObject(i).optString("md5"))) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void execute(final Callback<List<Genre>> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        final SessionController sessionController = new SessionController();
        sessionController.start(new SessionController.Listener() {
            @Override
            public void onSession(final String sessionId) {
                PreferenceStore preferences = sessionController.getPreferences();
                String savedSessionId = preferences.getString(GenreListRequest.this.sessionKey);
                // A session id equal to the one saved after the last fill or checksum match means
                // the cache is current, so no request is sent. A null session id always goes to
                // the network.
                if (sessionId != null && sessionId.equals(savedSessionId)) {
                    CacheSession cacheSession = sessionController.openCache();
                    List cachedGenres = GenreListRequest.this.loadCachedGenres(cacheSession);
                    cacheSession.close();
                    // A missing cache record falls through to a request even though the session
                    // matched.
                    if (cachedGenres != null) {
                        Callbacks.notifySuccess(callback, cachedGenres);
                        return;
                    }
                }
                final SessionController.State state = sessionController.getState();
                HttpRequest.Builder requestBuilder = new HttpRequest.Builder().setState(state).setType(HttpRequest.RequestType.GENRE_LIST);
                // Target 0 sends no type parameter. Any other target is a single bit, so the array
                // holds one name and get(0) is that target's name.
                if (GenreListRequest.this.targetType != 0) {
                    JSONArray targetNames = new JSONArray();
                    GenreListRequest.this.appendTargetNames(GenreListRequest.this.targetType, targetNames);
                    JSONObject params = new JSONObject();
                    try {
                        params.put("type", targetNames.get(0));
                        requestBuilder.setParams(params);
                    } catch (JSONException e) {
                    }
                }
                HttpRequest request = requestBuilder.build();
                final ResultHolder resultHolder = new ResultHolder();
                // The network result is awaited on this thread. The latch opens on completion or
                // on failure. requestReported lets only the first of onFailure or the timeout
                // below report an error.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final AtomicBoolean requestReported = new AtomicBoolean(false);
                RequestExecutor.getInstance().execute(request, new ResponseCallback<ApiResponse<JSONObject>>() {
                    @Override
                    public void onComplete(ApiResponse<JSONObject> apiResponse) {
                        resultHolder.set(apiResponse);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailure(RequestFailure.Reason reason) {
                        if (requestReported.compareAndSet(false, true)) {
                            Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
                        }
                        countDownLatch.countDown();
                    }
                });
                boolean answered = false;
                try {
                    // Waits up to 10 seconds; an interruption leaves answered false and is handled
                    // like a timeout.
                    answered = countDownLatch.await(10L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                if (!answered) {
                    if (requestReported.compareAndSet(false, true)) {
                        // A timeout reports UNKNOWN, unless onFailure has already reported an
                        // error.
                        Callbacks.notifyError(callback, RequestError.UNKNOWN);
                    }
                    return;
                }
                final ApiResponse apiResponse = (ApiResponse) resultHolder.get();
                // An empty holder here means onFailure already reported the error, so nothing
                // more is reported.
                if (apiResponse == null) {
                    return;
                }
                // A response with FAIL status is turned into an error using the response's own
                // error value.
                if (apiResponse.getStatus() == ApiResponse.Status.FAIL) {
                    Callbacks.notifyError(callback, Callbacks.toRequestError(apiResponse.getError()));
                    return;
                }
                // Declared outside the try so the checksums can be saved after decoding. It stays
                // null if the entry array could not be read here, and then no checksums or session
                // id are stored.
                JSONArray entries = null;
                try {
                    entries = ((JSONObject) apiResponse.getBody()).getJSONArray("entry");
                    // When the server's entry checksums equal those saved at the last decode, the
                    // cached genres are reused. The session id is saved too, so the next call
                    // takes the fast path. Any exception here, such as saved checksums that do not
                    // parse, falls through to a full decode.
                    JSONArray cachedChecksums = new JSONArray(preferences.getString(GenreListRequest.this.cacheKey));
                    if (GenreListRequest.this.isSameChecksums(entries, cachedChecksums)) {
                        CacheSession cacheSession = sessionController.openCache();
                        List cachedGenres = GenreListRequest.this.loadCachedGenres(cacheSession);
                        cacheSession.close();
                        if (cachedGenres != null) {
                            preferences.edit().putString(GenreListRequest.this.sessionKey, sessionId).apply();
                            Callbacks.notifySuccess(callback, cachedGenres);
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    JSONArray entryArray = ((JSONObject) apiResponse.getBody()).getJSONArray("entry");
                    int length = entryArray.length();
                    final HashSet genres = new HashSet();
                    // One count per entry. Because await below has no timeout, the decoder must
                    // call onEntry or onFailure exactly once for each entry.
                    final CountDownLatch entryLatch = new CountDownLatch(length);
                    final AtomicBoolean decodeFailed = new AtomicBoolean(false);
                    EntryDecoder.decodeAll(entryArray, new EntryDecoder.Listener() {
                        @Override
                        public void onEntry(EntryList.Entry entry, JSONObject entryJson) {
                            String decoded = EntryDecoder.decode(entry.content, state);
                            // Every genre from this entry gets the decode time as its last-update
                            // date. The cache stores that date as epoch milliseconds, and
                            // loadCachedGenres restores it.
                            Date date = new Date();
                            try {
                                JSONArray genreArray = new JSONArray(decoded);
                                for (int i = 0; i < genreArray.length(); i++) {
                                    JSONObject genreJson = genreArray.getJSONObject(i);
                                    // All entry callbacks add to this one set, so each addition
                                    // locks on the set.
                                    synchronized (genres) {
                                        genres.add(new Genre(genreJson.getString("genre_id"), genreJson.getString("genre_name"), date));
                                    }
                                }
                            } catch (JSONException e) {
                            } finally {
                                // Counts down even when the decoded text is not valid JSON. Such
                                // an entry adds nothing, or only the genres before the error, and
                                // does not stall the wait.
                                entryLatch.countDown();
                            }
                        }

                        @Override
                        public void onFailure(RequestFailure.Reason reason) {
                            // The first error is reported, and the latch still counts down.
                            // Decoding continues, but no success or cache write follows.
                            if (decodeFailed.compareAndSet(false, true)) {
                                Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
                            }
                            entryLatch.countDown();
                        }
                    });
                    entryLatch.await();
                    // After any entry failure the error has already been reported, so the cache
                    // and saved checksums stay as they were.
                    if (decodeFailed.get()) {
                        return;
                    }
                    // Serialises the genres in the id/name/date shape that loadCachedGenres reads,
                    // stored under this target type.
                    CacheRecord cacheRecord = new CacheRecord();
                    cacheRecord.targetType = GenreListRequest.this.targetType;
                    JSONArray genresJson = new JSONArray();
                    for (Genre genre : (Set<Genre>) genres) {
                        JSONObject genreJson = new JSONObject();
                        genreJson.put("id", genre.getId());
                        genreJson.put("name", genre.getName());
                        genreJson.put("date", genre.getLastUpdate().getTime());
                        genresJson.put(genreJson);
                    }
                    cacheRecord.json = genresJson.toString();
                    CacheSession cacheSession = sessionController.openCache();
                    cacheSession.genres().save(cacheRecord);
                    cacheSession.close();
                    if (entries != null) {
                        JSONArray checksums = new JSONArray();
                        int entryCount = entries.length();
                        for (int i = 0; i < entryCount; i++) {
                            checksums.put(entries.getJSONObject(i).optString("md5"));
                        }
                        // Checksums and session id are written together. A later call in the same
                        // session then skips the request, and a new session with unchanged
                        // checksums skips decoding.
                        preferences.edit().putString(GenreListRequest.this.cacheKey, checksums.toString()).putString(GenreListRequest.this.sessionKey, sessionId).apply();
                    }
                    // The callback gets a list copy of the set, in HashSet order rather than
                    // response order.
                    Callbacks.notifySuccess(callback, new ArrayList(genres));
                } catch (Exception e) {
                    // Any exception while reading entries, waiting or writing the cache is
                    // reported as UNKNOWN.
                    Callbacks.notifyError(callback, RequestError.UNKNOWN);
                }
            }

            @Override
            public void onError(RequestFailure.Reason reason) {
                // If no session can be obtained, the error is reported and nothing else runs.
                Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
            }
        });
    }

    /**
     * Collects the target bits. Calling build without setTypes leaves types at 0, which the
     * constructor turns into target 0.
     */
    public static final class Builder {
        private int types = 0;

        public Builder setTypes(int types) {
            // Only bits 1, 2 and 4 count. A value of 8 is rejected, while 9 passes and later
            // resolves to GPS.
            if ((types & TARGET_ALL) == 0) {
                throw new IllegalArgumentException("targetTypes must be selected at least one.");
            }
            this.types = types;
            return this;
        }

        public GenreListRequest build() {
            return new GenreListRequest(this);
        }
    }
}
