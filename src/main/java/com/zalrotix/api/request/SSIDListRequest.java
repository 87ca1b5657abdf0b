/*
 * Fetches the server's list of SSIDs, caches it locally and reuses the cache while it is still
 * current. execute waits for a session, then tries the cache when the session id matches the one
 * saved last time. Failing that, it sends an SSID_LIST request and reuses the cache if the md5
 * checksums of the entries equal the saved ones. Otherwise it decodes every entry, replaces the
 * cached SSIDs, and saves the checksums and session id. All outcomes, failures included, go to the
 * caller's callback.
 */
package com.zalrotix.api.request;

import com.zalrotix.api.internal.util.PreferenceStore;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.EntryList;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.http.SessionController;
import com.zalrotix.api.internal.data.CacheSession;
import com.zalrotix.api.internal.data.CachedSsid;
import com.zalrotix.api.internal.data.SsidStore;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.util.EntryDecoder;
import com.zalrotix.api.internal.util.ResultHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SSIDListRequest implements Request<List<String>> {
    /**
     * Fixed preference keys: one for the saved entry checksums, one for the session id of the last
     * fill or checksum match.
     */
    private static final String cacheKey = "ssidCache";
    private static final String sessionKey = "ssidSession";

    /**
     * Returns the distinct cached SSIDs in HashSet order. It returns null only when the store's
     * findAll returns null. An empty store gives an empty list, which callers treat as a cache
     * hit.
     */
    private List<String> loadCachedSsids(CacheSession cacheSession) {
        List<CachedSsid> cachedSsids = cacheSession.ssids().findAll();
        if (cachedSsids != null) {
            HashSet hashSet = new HashSet();
            for (CachedSsid cachedSsid : cachedSsids) {
                hashSet.add(cachedSsid.ssid);
            }
            return new ArrayList(hashSet);
        }
        return null;
    }

    /**
     * Order-insensitive comparison: equal lengths, and each entry's md5 found among the cached
     * checksums. For example, entries a and b match ["b","a"]. A missing md5 compares as an empty
     * string, and a JSON error counts as a mismatch.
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
    public void execute(final Callback<List<String>> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        final SessionController sessionController = new SessionController();
        sessionController.start(new SessionController.Listener() {
            @Override
            public void onSession(String sessionId) {
                PreferenceStore preferences = sessionController.getPreferences();
                String savedSessionId = preferences.getString(SSIDListRequest.sessionKey);
                // With a null session id the cache check is skipped and a request is always sent.
                if (sessionId != null && sessionId.equals(savedSessionId)) {
                    CacheSession cacheSession = sessionController.openCache();
                    List cachedSsids = SSIDListRequest.this.loadCachedSsids(cacheSession);
                    cacheSession.close();
                    // If the store yields null, the call goes to the network even though the
                    // session matched.
                    if (cachedSsids != null) {
                        Callbacks.notifySuccess(callback, cachedSsids);
                        return;
                    }
                }
                final SessionController.State state = sessionController.getState();
                // This request carries no parameters; only the state and the request type are set.
                HttpRequest request = new HttpRequest.Builder().setState(state).setType(HttpRequest.RequestType.SSID_LIST).build();
                final ResultHolder resultHolder = new ResultHolder();
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                // Only the first of onFailure or the timeout below calls notifyError.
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
                boolean completed;
                try {
                    // This waits at most 10 seconds. A timeout or interruption is reported as
                    // UNKNOWN.
                    completed = countDownLatch.await(10L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for code further up this thread, then treats the
                    // wait as timed out.
                    Thread.currentThread().interrupt();
                    completed = false;
                }
                if (!completed) {
                    if (requestReported.compareAndSet(false, true)) {
                        Callbacks.notifyError(callback, RequestError.UNKNOWN);
                    }
                    return;
                }
                final ApiResponse apiResponse = (ApiResponse) resultHolder.get();
                // Here onFailure already reported the error. Nothing further is reported.
                if (apiResponse == null) {
                    return;
                }
                // A FAIL status is reported using the response's own error value.
                if (apiResponse.getStatus() == ApiResponse.Status.FAIL) {
                    Callbacks.notifyError(callback, Callbacks.toRequestError(apiResponse.getError()));
                    return;
                }
                // Declared outside the try so the checksums can be written after decoding. It
                // stays null when the entry array could not be read here, and then no checksums or
                // session id are saved.
                JSONArray entries = null;
                try {
                    entries = ((JSONObject) apiResponse.getBody()).getJSONArray("entry");
                    // Any exception here, such as saved checksums that do not parse, falls through
                    // to a full decode.
                    JSONArray cachedChecksums = new JSONArray(preferences.getString(SSIDListRequest.cacheKey));
                    if (SSIDListRequest.this.isSameChecksums(entries, cachedChecksums)) {
                        CacheSession cacheSession = sessionController.openCache();
                        List cachedSsids = SSIDListRequest.this.loadCachedSsids(cacheSession);
                        cacheSession.close();
                        if (cachedSsids != null) {
                            // Saving the session id lets the next call in this session return the
                            // cache without a request.
                            preferences.edit().putString(SSIDListRequest.sessionKey, sessionId).apply();
                            Callbacks.notifySuccess(callback, cachedSsids);
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    JSONArray entryArray = ((JSONObject) apiResponse.getBody()).getJSONArray("entry");
                    int length = entryArray.length();
                    final HashSet ssids = new HashSet();
                    // Sized to the entry count, and await has no timeout, so the decoder must call
                    // onEntry or onFailure once per entry.
                    final CountDownLatch entryLatch = new CountDownLatch(length);
                    final boolean[] entryFailed = new boolean[1];
                    EntryDecoder.decodeAll(entryArray, new EntryDecoder.Listener() {
                        @Override
                        public void onEntry(EntryList.Entry entry, JSONObject entryJson) {
                            String decoded = EntryDecoder.decode(entry.content, state);
                            try {
                                // Parsing and adding both happen under the set's lock, because all
                                // entry callbacks add to the same set.
                                synchronized (ssids) {
                                    JSONArray ssidArray = new JSONArray(decoded);
                                    for (int i = 0; i < ssidArray.length(); i++) {
                                        ssids.add(ssidArray.getString(i));
                                    }
                                }
                            } catch (JSONException e) {
                            } finally {
                                // Counts down even on malformed decoded text; that entry adds only
                                // the SSIDs read before the error.
                                entryLatch.countDown();
                            }
                        }

                        @Override
                        public void onFailure(RequestFailure.Reason reason) {
                            // Reports the error, marks the run as failed and still counts down.
                            Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
                            entryFailed[0] = true;
                            entryLatch.countDown();
                        }
                    });
                    entryLatch.await();
                    // After a failed entry, the cached SSIDs and saved checksums stay as they
                    // were.
                    if (entryFailed[0]) {
                        return;
                    }
                    ArrayList cachedSsids = new ArrayList();
                    for (String ssid : (Set<String>) ssids) {
                        cachedSsids.add(new CachedSsid(ssid));
                    }
                    CacheSession cacheSession = sessionController.openCache();
                    // Deletes all rows, then inserts the new set, inside one transaction, so the
                    // cached SSIDs become exactly this response's set.
                    cacheSession.beginTransaction();
                    SsidStore ssidStore = cacheSession.ssids();
                    ssidStore.deleteAll();
                    ssidStore.insertAll(cachedSsids);
                    cacheSession.setTransactionSuccessful();
                    cacheSession.endTransaction();
                    cacheSession.close();
                    if (entries != null) {
                        JSONArray checksums = new JSONArray();
                        int entryCount = entries.length();
                        for (int i = 0; i < entryCount; i++) {
                            checksums.put(entries.getJSONObject(i).optString("md5"));
                        }
                        // Checksums and session id are written together, so later calls can take
                        // either cache path.
                        preferences.edit().putString(SSIDListRequest.cacheKey, checksums.toString()).putString(SSIDListRequest.sessionKey, sessionId).apply();
                    }
                    // The callback gets each SSID once, in HashSet order.
                    Callbacks.notifySuccess(callback, new ArrayList(ssids));
                } catch (Exception e) {
                    // Any exception while decoding, waiting or writing the cache is reported as
                    // UNKNOWN.
                    Callbacks.notifyError(callback, RequestError.UNKNOWN);
                }
            }

            @Override
            public void onError(RequestFailure.Reason reason) {
                // A failure to obtain a session goes straight to the callback, and no request is
                // sent.
                Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
            }
        });
    }
}
