/*
 * Keeps the relying-party (RP) cookie state for the SDK and runs the network calls that change it.
 * RpStateStore holds the client auth state and the RP auth state in the "dac_inf" preferences,
 * caching each after its first read. Background tasks POST JSON to fetch RP cookie values, log out
 * RP cookies and refresh the RP one-time password; their results install or expire cookies in the
 * WebView CookieManager. Public entry points share static state: rpOtp, the
 * requestCounter/completedRequestId pair, pendingCallback and errorCode. Each call sends an
 * API_START event, wraps the caller's callback in a reporting lambda (which sends API_END) and a
 * completing lambda (which marks the request finished), then fails at once or starts a task. A
 * task's result reaches the caller only if no newer request has started since.
 */
package com.ixvano.android.openidconnectsdk.auth;

import auth.manager.AuthorizationManager;

import net.HttpConnectionFactory;

import storage.CookieStore;
import storage.SessionStore;
import storage.StateRequestBuilder;
import storage.StateSerializer;

import app.util.AppLogger;
import app.util.BackgroundTask;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RpCookieManager {
    /**
     * Log tag passed to the tagged AppLogger calls in this class and its nested tasks.
     */
    private static final String TAG;
    /**
     * Application context shared by the static tasks and helpers. The constructor sets it, and the
     * LogoutRpCookieTask and RpCookieOtpRefreshTask constructors overwrite it with the context
     * they are given.
     */
    private static Context appContext;
    /**
     * Reporting callback of the request last handed to a background task. abortPending takes it
     * and answers it with -5 when a newer request starts while this one is unfinished. Normal
     * completion leaves it set, but abortPending only runs while requestCounter differs from
     * completedRequestId.
     */
    private static Object pendingCallback;
    // A request is finished when its id has been copied from requestCounter into completedRequestId.
    private static int completedRequestId;
    /**
     * Id of the most recent request, advanced by nextRequestId. Result handlers compare the id
     * they captured with this value and drop the result when a newer request has started since.
     */
    private static int requestCounter;
    public static Uri cfgUri;
    /**
     * One-time password that GetRpCookieValueTask sends as "rpotp". It is set after RP cookie
     * authentication or a successful OTP refresh, and cleared when logout clears the RP state.
     * getRpCookieValue fails with -18008 while it is null.
     */
    private static String rpOtp;
    /**
     * Written only by updateAfterRpCookieAuthenticationMulti, together with multiStateRequest,
     * currentKeyAliasMulti and multiRequestId. The single-RP value stays in rpOtp.
     */
    private static String multiRpOtp;
    private static String multiStateRequest;
    private static String currentKeyAliasMulti;
    /**
     * Holds the singleton that getInstance creates on first use.
     */
    private static final AtomicReference<RpCookieManager> INSTANCE;
    // Logout results after which the stored RP state and cookies are removed.
    private static final List<Integer> LOGOUT_CLEAR_RESULTS;
    /**
     * Starts at -1. getRpCookieOtpNoIdApp sets it to 2 before starting the activity, and
     * initializeLastAuthState puts it back to -1.
     */
    private static int lastAuthState;
    private static String multiRequestId;
    /**
     * Detailed code from the last argument check, returned by getErrorCode. It is -108 when a
     * callback is null, -109 for a null, empty or oversized domain list, and -922 on JSON failures
     * while storing or clearing cookies. Calls that pass their checks reset it to 0, except when
     * the task succeeds after a URI parse failure leaves the code untouched.
     */
    private static int errorCode;

    static {
        TAG = "g";
        INSTANCE = new AtomicReference<>();
        // The logout task maps HTTP 400 and unreadable or null JSON to -16005 and HTTP 403 to
        // -16006. With 0 (success), these are the results in this list.
        LOGOUT_CLEAR_RESULTS = Arrays.asList(new Integer[]{0, -16005, -16006});
        lastAuthState = -1;
        multiRequestId = "";
        errorCode = 0;
    }

    /**
     * Internal result from GetRpCookieValueTask: a result code and a domain-to-cookie map, which
     * is empty unless the server answered with code "1000".
     */
    public interface CookieValueCallback {
        void onResult(int result, Map<String, String> map);
    }

    /**
     * Caller-facing result of getRpCookieValue. The map carries cookie values only when isGetValue
     * was true and the request succeeded; otherwise it is empty.
     */
    public interface GetRpCookieValueCallback {
        void onResult(int result, Map<String, String> map);
    }

    public interface RefreshRpOtpCallback {
        void onResult(int result);
    }

    /**
     * abortPending answers a pending callback of this type with -5 and an empty map.
     */
    public interface SetRpCookieCallback {
        void onResult(int result, Map<String, Integer> map);
    }

    /**
     * Stores the context in the static field, so appContext comes from the last instance created.
     * getInstance passes the application context.
     */
    private RpCookieManager(Context context) {
        appContext = context;
    }

    /**
     * Process-wide cache over the "dac_inf" preferences. It holds the client auth state under
     * "inf" and the RP auth state under "inf_rp_auth", each serialized through StateSerializer.
     * One lock guards preference reads and writes, and atomic references keep the parsed objects
     * after the first read.
     */
    private static class RpStateStore {
        /**
         * Weak reference, so the store can be collected when no caller holds it. getInstance then
         * builds a new one with empty caches, and that store rereads the preferences.
         */
        private static final AtomicReference<WeakReference<RpStateStore>> INSTANCE_REF = new AtomicReference<>(new WeakReference<>(null));
        private final Context context;
        private final SharedPreferences prefs;
        private final ReentrantLock lock;
        private final AtomicReference<ClientAuthState> currentAuthState;
        private final AtomicReference<RpAuthState> currentRpState;

        private RpStateStore(Context context) {
            this.context = context;
            prefs = context.getSharedPreferences("dac_inf", Context.MODE_PRIVATE);
            lock = new ReentrantLock();
            currentAuthState = new AtomicReference<>();
            currentRpState = new AtomicReference<>();
        }

        /**
         * Builds the store from the application context, so the cached instance never holds an
         * Activity.
         */
        public static RpStateStore getInstance(@NonNull Context context) {
            AtomicReference<WeakReference<RpStateStore>> instanceRef = INSTANCE_REF;
            RpStateStore store = instanceRef.get().get();
            if (store == null) {
                store = new RpStateStore(context.getApplicationContext());
                instanceRef.set(new WeakReference<>(store));
            }
            return store;
        }

        /**
         * Returns a new empty RpAuthState when nothing is stored or when parsing throws
         * JSONException or NullPointerException, so callers never get null. An unparsable stored
         * string stays in the preferences until the next writeRpState.
         */
        @NonNull
        private RpAuthState readRpState() {
            AppLogger.infoArg(TAG, "readRpState", this);
            lock.lock();
            RpAuthState rpState;
            try {
                String string = prefs.getString("inf_rp_auth", null);
                if (TextUtils.isEmpty(string)) {
                    rpState = new RpAuthState();
                    AppLogger.errorPair(TAG, "readRpState", this, rpState);
                } else {
                    try {
                        rpState = RpAuthState.fromJson(StateSerializer.deserialize(string));
                        AppLogger.errorPair(TAG, "readRpState", this, rpState);
                    } catch (JSONException | NullPointerException e) {
                        AppLogger.warnException(TAG, "readRpState", this, e);
                        rpState = new RpAuthState();
                        AppLogger.errorPair(TAG, "readRpState", this, rpState);
                    }
                }
            } finally {
                lock.unlock();
            }
            return rpState;
        }

        /**
         * Same read-or-empty rule as readRpState, for the client auth state under "inf". A corrupt
         * value is only logged and replaced in memory.
         */
        @NonNull
        private ClientAuthState readAuthState() {
            lock.lock();
            ClientAuthState authState;
            try {
                String string = prefs.getString("inf", null);
                if (TextUtils.isEmpty(string)) {
                    authState = new ClientAuthState();
                } else {
                    try {
                        authState = ClientAuthState.jsonDeserialize(StateSerializer.deserialize(string));
                    } catch (JSONException | NullPointerException e) {
                        AppLogger.warn("Failed to deserialize stored auth state - discarding");
                        authState = new ClientAuthState();
                    }
                }
            } finally {
                lock.unlock();
            }
            return authState;
        }

        /**
         * Null removes the key instead of storing an empty state. apply() writes asynchronously,
         * so callers set the in-memory cache right after, and later reads go through that cache.
         */
        private void writeRpState(@Nullable RpAuthState rpState) {
            AppLogger.infoArgs(TAG, "writeRpState", this, rpState);
            lock.lock();
            try {
                SharedPreferences.Editor editor = prefs.edit();
                if (rpState == null) {
                    editor.remove("inf_rp_auth");
                } else {
                    editor.putString("inf_rp_auth", StateSerializer.serialize(rpState.toJson()));
                }
                editor.apply();
            } finally {
                lock.unlock();
            }
            AppLogger.errorArg(TAG, "writeRpState", this);
        }

        private void writeAuthState(@Nullable ClientAuthState authState) {
            lock.lock();
            try {
                SharedPreferences.Editor editor = prefs.edit();
                if (authState == null) {
                    editor.remove("inf");
                } else {
                    editor.putString("inf", StateSerializer.serialize(authState.jsonSerialize()));
                }
                editor.apply();
            } finally {
                lock.unlock();
            }
        }

        /**
         * Reads from the preferences only while the cache is empty. If two threads race,
         * compareAndSet lets the first installed object win and the loser returns that object, so
         * every caller shares one instance.
         */
        @NonNull
        public ClientAuthState getCurrentAuthState() {
            if (currentAuthState.get() != null) {
                return currentAuthState.get();
            }
            ClientAuthState authState = readAuthState();
            if (currentAuthState.compareAndSet(null, authState)) {
                return authState;
            }
            return currentAuthState.get();
        }

        /**
         * Same caching rule as getCurrentAuthState, applied to the RP auth state.
         */
        @NonNull
        public RpAuthState getCurrentRp() {
            AppLogger.infoArg(TAG, "getCurrentRp", this);
            if (currentRpState.get() != null) {
                RpAuthState rpState = currentRpState.get();
                AppLogger.errorPair(TAG, "getCurrentRp", this, rpState);
                return rpState;
            }
            RpAuthState rpState = readRpState();
            if (currentRpState.compareAndSet(null, rpState)) {
                AppLogger.errorPair(TAG, "getCurrentRp", this, rpState);
                return rpState;
            }
            RpAuthState storedState = currentRpState.get();
            AppLogger.errorPair(TAG, "getCurrentRp", this, storedState);
            return storedState;
        }

        /**
         * Persists first and then replaces the cache, so the next getCurrentAuthState returns
         * exactly this object.
         */
        @NonNull
        public ClientAuthState saveAuthState(@NonNull ClientAuthState authState) {
            writeAuthState(authState);
            currentAuthState.set(authState);
            return authState;
        }

        /**
         * Same persist-then-cache order as saveAuthState, for the RP state.
         */
        @NonNull
        public RpAuthState replaceRpState(@NonNull RpAuthState rpState) {
            AppLogger.infoArgs(TAG, "replace", this, rpState);
            writeRpState(rpState);
            currentRpState.set(rpState);
            AppLogger.errorPair(TAG, "replace", this, rpState);
            return rpState;
        }

        /**
         * Mutates the cached object in place before saving it, so any caller already holding that
         * reference sees the update too.
         */
        @NonNull
        public ClientAuthState updateAuthState(@Nullable AuthorizationResult response, @Nullable AuthorizationError error) {
            ClientAuthState authState = getCurrentAuthState();
            authState.update(response, error);
            return saveAuthState(authState);
        }

        /**
         * Applies the authentication response to the cached RP state, then persists it through
         * replaceRpState.
         */
        @NonNull
        public RpAuthState updateAfterRpCookieAuthentication(@Nullable AuthResponse response) {
            AppLogger.infoArgs(TAG, "updateAfterRpCookieAuthentication", this, response);
            RpAuthState rpState = getCurrentRp();
            rpState.update(response);
            RpAuthState savedState = replaceRpState(rpState);
            AppLogger.errorPair(TAG, "updateAfterRpCookieAuthentication", this, savedState);
            return savedState;
        }
    }

    /**
     * POSTs {"rpotp": rpOtp, "domainList": [...]} to the given URI. It hands the parsed
     * domain-to-cookie values to its CookieValueCallback from onPostExecute.
     */
    private static class GetRpCookieValueTask extends BackgroundTask<Void, Void, JSONObject> {
        private final Uri uri;
        private final List<String> domains;
        private final CookieValueCallback callback;
        private final EventSender eventSender;
        /**
         * 0 while doInBackground succeeds. A nonzero code set there makes onPostExecute skip
         * parsing and report that code directly.
         */
        private int resultCode;
        private final HashMap<String, String> cookieValues;

        GetRpCookieValueTask(Uri uri, List<String> domains, CookieValueCallback callback, EventSender eventSender) {
            AppLogger.verboseArgs(TAG, "GetRPCookieValueTaskExecutor", this, uri, domains, callback);
            this.uri = uri;
            this.domains = domains;
            this.callback = callback;
            this.eventSender = eventSender;
            this.resultCode = 0;
            this.cookieValues = new HashMap<>();
        }

        /**
         * Status mapping: untrusted SSL -18003, HTTP 400 -18006, HTTP 403 -18001, HTTP 500 or 503
         * -18003, IOException -18004, JSONException -18005. Any other non-200 status reads the
         * error stream and parses its body like a success, so onPostExecute decides the outcome
         * from its "result.code".
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            AppLogger.infoArg(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this);
            InputStream inputStream = null;
            EventSender connectionEvent = null;
            HttpURLConnection connection = null;
            try {
                // Runs before any event or connection is made, so a rejected certificate sends no
                // CONNECTION_START event.
                if (!AppStateChecks.isSslTrusted(appContext, uri.toString())) {
                    resultCode = -18003;
                    AppLogger.verboseFormat(TAG, "GetRPCookieValueTaskExecutor.doInBackground", -18003);
                    AppLogger.errorPair(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, null);
                    if (eventSender != null) {
                        eventSender.setErrorMessage("SSL revoked.");
                        eventSender.setMethodName("GetRPCookieValueTaskExecutor.doInBackground");
                    }
                    AppStateChecks.closeQuietly(null);
                    return null;
                }
                // Unlike the logout and refresh tasks, these connection events are new top-level
                // events rather than children of eventSender, and they are sent even when
                // eventSender is null.
                EventSender startEvent = EventSender.newGetRpCookieValue(EventSender.EventType.CONNECTION_START);
                startEvent.setUri(uri, null);
                startEvent.addListParam("domains", domains);
                startEvent.send(appContext);
                connectionEvent = EventSender.newGetRpCookieValue(EventSender.EventType.CONNECTION_END);
                connection = HttpConnectionFactory.INSTANCE.open(uri);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                JSONObject requestJson = new JSONObject();
                // Reads the static rpOtp when the request is sent, not when the task is created,
                // so a refresh finishing in between changes the value sent.
                requestJson.put("rpotp", rpOtp);
                requestJson.put("domainList", new JSONArray(domains));
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
                outputStreamWriter.write(requestJson.toString());
                outputStreamWriter.flush();
                // Closing the writer finishes the request body before getResponseCode sends the
                // request and waits for the status.
                outputStreamWriter.close();
                int responseCode = connection.getResponseCode();
                connectionEvent.setHttpStatusCode(responseCode);
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        resultCode = -18006;
                        AppLogger.verboseFormat(TAG, "GetRPCookieValueTaskExecutor.doInBackground", -18006);
                        AppLogger.errorPair(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        connectionEvent.send(appContext);
                        return null;
                    }
                    if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        resultCode = -18001;
                        AppLogger.verboseFormat(TAG, "GetRPCookieValueTaskExecutor.doInBackground", -18001);
                        AppLogger.errorPair(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        connectionEvent.send(appContext);
                        return null;
                    }
                    if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR || responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                        resultCode = -18003;
                        AppLogger.verboseFormat(TAG, "GetRPCookieValueTaskExecutor.doInBackground", -18003);
                        AppLogger.errorPair(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        connectionEvent.send(appContext);
                        return null;
                    }
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                // A body that is not a JSON object throws JSONException here and ends as -18005.
                JSONObject jsonObject = new JSONObject(AppStateChecks.readStream(inputStream));
                AppLogger.errorPair(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, jsonObject);
                connectionEvent.setResponse(jsonObject, EventSender.ErrorKeys.codeKeys);
                AppStateChecks.closeQuietly(inputStream);
                connectionEvent.send(appContext);
                return jsonObject;
            } catch (IOException e) {
                AppLogger.warnException(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, e);
                resultCode = -18004;
                if (connectionEvent != null) {
                    connectionEvent.setException(e);
                    connectionEvent.setMethodName("GetRPCookieValueTaskExecutor.doInBackground");
                }
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                AppLogger.errorPair(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, null);
                return null;
            } catch (JSONException e) {
                AppLogger.warnException(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, e);
                resultCode = -18005;
                if (connectionEvent != null) {
                    connectionEvent.setException(e);
                    connectionEvent.setMethodName("GetRPCookieValueTaskExecutor.doInBackground");
                }
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                AppLogger.errorPair(TAG, "GetRPCookieValueTaskExecutor.doInBackground", this, null);
                return null;
            } catch (Throwable th) {
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                throw th;
            } finally {
                // Runs on every exit, including the early status returns, so each opened
                // connection is released.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Fills the map only when resultCode is 0 and "result.code" is "1000". Each
         * "rpcookieValueList" entry adds domain → value after removeSameSite, and a repeated
         * domain keeps the last value. For example, [{"domain":"a.example","value":"v=1;
         * SameSite=Lax"}] on a device without SameSite support yields {a.example: "v=1"}. Another
         * code gives -18003, and a null object gives -18005.
         */
        @Override
        protected void onPostExecute(JSONObject jObject) {
            AppLogger.infoArgs(TAG, "GetRPCookieValueTaskExecutor.onPostExecute", this, jObject);
            HashMap<String, String> rpCookieValueMap = new HashMap<>();
            try {
                if (resultCode == 0) {
                    if (jObject != null) {
                        JSONObject result = jObject.getJSONObject("result");
                        if (result.getString("code").equals("1000")) {
                            JSONArray rpCookieValueListJson = jObject.getJSONArray("rpcookieValueList");
                            for (int i = 0; i < rpCookieValueListJson.length(); i++) {
                                JSONObject rpCookieValueJson = rpCookieValueListJson.getJSONObject(i);
                                cookieValues.put(rpCookieValueJson.getString("domain"), removeSameSite(rpCookieValueJson.getString("value"), appContext));
                            }
                            // Assigned only after the whole list parses. A JSONException midway
                            // therefore reports an empty map, not a partial one.
                            rpCookieValueMap = cookieValues;
                        } else {
                            resultCode = -18003;
                            if (eventSender != null) {
                                eventSender.setErrorMessage("JSON format invalid.");
                                eventSender.setMethodName("GetRPCookieValueTaskExecutor.onPostExecute");
                            }
                        }
                    } else {
                        AppLogger.verboseFormat(TAG, "GetRPCookieValueTaskExecutor.onPostExecute", -18005);
                        resultCode = -18005;
                        if (eventSender != null) {
                            eventSender.setErrorMessage("JSON is null.");
                            eventSender.setMethodName("GetRPCookieValueTaskExecutor.onPostExecute");
                        }
                    }
                }
            } catch (JSONException e) {
                AppLogger.warnException(TAG, "GetRPCookieValueTaskExecutor.onPostExecute", this, e);
                resultCode = -18005;
                if (eventSender != null) {
                    eventSender.setException(e);
                    eventSender.setMethodName("GetRPCookieValueTaskExecutor.onPostExecute");
                }
            } finally {
                // In finally, so the callback runs exactly once, whatever path the parsing took.
                callback.onResult(resultCode, rpCookieValueMap);
                AppLogger.errorArg(TAG, "GetRPCookieValueTaskExecutor.onPostExecute", this);
            }
        }
    }

    /**
     * Treats a single blank entry as empty. For example, null, [] and [""] return true, while ["",
     * "a.example"] returns false.
     */
    private boolean isArrayNullOrEmpty(List<String> list) {
        AppLogger.infoArgs(TAG, "isArrayNullOrEmpty", this, list);
        boolean isEmpty = list == null || list.size() <= 0 || (list.size() == 1 && TextUtils.isEmpty(list.get(0)));
        AppLogger.errorPair(TAG, "isArrayNullOrEmpty", this, isEmpty);
        return isEmpty;
    }

    /**
     * POSTs {"refresh_token": token}, where token is the signature logoutRpCookie gets from
     * KeyStoreSigner. The result code goes to the logout callback.
     */
    private static class LogoutRpCookieTask extends BackgroundTask<Void, Void, JSONObject> {
        private final Uri uri;
        private final String token;
        private final AuthorizationManager.LogoutRpCookieCallback callback;
        private final EventSender eventSender;
        private int resultCode;

        LogoutRpCookieTask(Context context, Uri uri, String token, AuthorizationManager.LogoutRpCookieCallback callback, EventSender eventSender) {
            AppLogger.verboseArgs(TAG, "LogoutRPCookieRequestTaskExecutor", this, context, uri, token, callback);
            // Overwrites the shared static context that the other tasks and helpers also read.
            appContext = context;
            this.uri = uri;
            this.token = token;
            this.callback = callback;
            this.eventSender = eventSender;
            this.resultCode = 0;
        }

        /**
         * A nonzero resultCode from doInBackground is passed on unchanged. Otherwise a null object
         * gives -16005, "result.code" "1000" gives 0, another code gives -16003, and a missing key
         * gives -16005.
         */
        @Override
        protected void onPostExecute(JSONObject jSONObject) {
            AppLogger.infoArgs(TAG, "LogoutRPCookieRequestTaskExecutor.onPostExecute", this, jSONObject);
            if (resultCode != 0) {
                AppLogger.verboseFormat(TAG, "onCompleteLogoutRPCookie", resultCode);
                callback.onResult(resultCode);
                AppLogger.errorArg(TAG, "LogoutRPCookieRequestTaskExecutor.onPostExecute", this);
                return;
            }
            try {
                if (jSONObject == null) {
                    AppLogger.verboseFormat(TAG, "onCompleteLogoutRPCookie", -16005);
                    if (eventSender != null) {
                        eventSender.setErrorMessage("JSON is null.");
                        eventSender.setMethodName("LogoutRPCookieRequestTaskExecutor.onPostExecute");
                    }
                    callback.onResult(-16005);
                    AppLogger.errorArg(TAG, "LogoutRPCookieRequestTaskExecutor.onPostExecute", this);
                    return;
                }
                JSONObject result = jSONObject.getJSONObject("result");
                if (result.getString("code").equals("1000")) {
                    callback.onResult(0);
                } else {
                    if (eventSender != null) {
                        eventSender.setErrorMessage("JSON format invalid.");
                        eventSender.setMethodName("LogoutRPCookieRequestTaskExecutor.onPostExecute");
                    }
                    callback.onResult(-16003);
                }
            } catch (JSONException e) {
                AppLogger.warnException(TAG, "LogoutRPCookieRequestTaskExecutor.onPostExecute", this, e);
                if (eventSender != null) {
                    eventSender.setException(e);
                    eventSender.setMethodName("LogoutRPCookieRequestTaskExecutor.onPostExecute");
                }
                callback.onResult(-16005);
            }
            AppLogger.errorArg(TAG, "LogoutRPCookieRequestTaskExecutor.onPostExecute", this);
        }

        /**
         * Status mapping: untrusted SSL -16003, HTTP 400 -16005, HTTP 403 -16006, HTTP 500 or 503
         * -16003, IOException -16004, JSONException -16005. Other non-200 statuses fall through to
         * parse the error stream body.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            AppLogger.infoArg(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this);
            InputStream inputStream = null;
            EventSender connectionEvent = null;
            HttpURLConnection connection = null;
            try {
                if (!AppStateChecks.isSslTrusted(appContext, uri.toString())) {
                    resultCode = -16003;
                    AppLogger.verboseFormat(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", -16003);
                    AppLogger.errorPair(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, null);
                    if (eventSender != null) {
                        eventSender.setErrorMessage("SSL revoked.");
                        eventSender.setMethodName("LogoutRPCookieRequestTaskExecutor.doInBackground");
                    }
                    AppStateChecks.closeQuietly(null);
                    return null;
                }
                // Connection events are built as children of the API_END eventSender, and only
                // when one was given. The start event records the signer's expiration under "exp".
                if (eventSender != null) {
                    EventSender startEvent = new EventSender(eventSender, EventSender.EventType.CONNECTION_START);
                    startEvent.setUri(uri, null);
                    startEvent.addParam("exp", KeyStoreSigner.getExpiration());
                    startEvent.send(appContext);
                    connectionEvent = new EventSender(startEvent, EventSender.EventType.CONNECTION_END);
                }
                connection = HttpConnectionFactory.INSTANCE.open(uri);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("refresh_token", token);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
                outputStreamWriter.write(jSONObject.toString());
                outputStreamWriter.flush();
                outputStreamWriter.close();
                int responseCode = connection.getResponseCode();
                if (connectionEvent != null) {
                    connectionEvent.setHttpStatusCode(responseCode);
                }
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        resultCode = -16005;
                        AppLogger.verboseFormat(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", -16005);
                        AppLogger.errorPair(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        if (connectionEvent != null) {
                            connectionEvent.send(appContext);
                        }
                        return null;
                    }
                    if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        resultCode = -16006;
                        AppLogger.verboseFormat(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", -16006);
                        AppLogger.errorPair(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        if (connectionEvent != null) {
                            connectionEvent.send(appContext);
                        }
                        return null;
                    }
                    if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR || responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                        resultCode = -16003;
                        AppLogger.verboseFormat(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", -16003);
                        AppLogger.errorPair(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        if (connectionEvent != null) {
                            connectionEvent.send(appContext);
                        }
                        return null;
                    }
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                JSONObject responseJson = new JSONObject(AppStateChecks.readStream(inputStream));
                if (connectionEvent != null) {
                    connectionEvent.setResponse(responseJson, EventSender.ErrorKeys.codeKeys);
                }
                AppLogger.errorPair(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, responseJson);
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                return responseJson;
            } catch (IOException e) {
                AppLogger.warnException(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, e);
                resultCode = -16004;
                if (connectionEvent != null) {
                    connectionEvent.setException(e);
                    connectionEvent.setMethodName("LogoutRPCookieRequestTaskExecutor.doInBackground");
                }
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                AppLogger.errorPair(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, null);
                return null;
            } catch (JSONException e) {
                AppLogger.warnException(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, e);
                resultCode = -16005;
                if (connectionEvent != null) {
                    connectionEvent.setException(e);
                    connectionEvent.setMethodName("LogoutRPCookieRequestTaskExecutor.doInBackground");
                }
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                AppLogger.errorPair(TAG, "LogoutRPCookieRequestTaskExecutor.doInBackground", this, null);
                return null;
            } catch (Throwable th) {
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                throw th;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * POSTs the signed refresh token in the same way as LogoutRpCookieTask. On success it stores
     * the returned "rpotp" in the static rpOtp before reporting 0.
     */
    private static class RpCookieOtpRefreshTask extends BackgroundTask<Void, Void, JSONObject> {
        private final Uri uri;
        private final String token;
        private final RefreshRpOtpCallback callback;
        protected int resultCode;
        protected final EventSender eventSender;

        RpCookieOtpRefreshTask(Context context, Uri uri, String token, RefreshRpOtpCallback callback, EventSender eventSender) {
            AppLogger.verboseArgs(TAG, "RpCookieOtpRefreshRequestTaskExecutor", this, context, uri, token, callback);
            appContext = context;
            this.uri = uri;
            this.token = token;
            this.callback = callback;
            this.resultCode = 0;
            this.eventSender = eventSender;
        }

        /**
         * Status mapping: untrusted SSL -13003, HTTP 400 -13005, HTTP 403 or 409 -13001, HTTP 500
         * or 503 -13003, IOException -13004, JSONException -13005. Other non-200 statuses parse
         * the error stream body.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            AppLogger.infoArg(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this);
            InputStream inputStream = null;
            EventSender connectionEvent = null;
            HttpURLConnection connection = null;
            try {
                if (!AppStateChecks.isSslTrusted(appContext, uri.toString())) {
                    resultCode = -13003;
                    AppLogger.verboseFormat(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", -13003);
                    AppLogger.errorPair(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, null);
                    if (eventSender != null) {
                        eventSender.setErrorMessage("SSL revoked.");
                        eventSender.setMethodName("RpCookieOtpRefreshRequestTaskExecutor.doInBackground");
                    }
                    AppStateChecks.closeQuietly(null);
                    return null;
                }
                if (eventSender != null) {
                    EventSender startEvent = new EventSender(eventSender, EventSender.EventType.CONNECTION_START);
                    startEvent.setUri(uri, null);
                    startEvent.addParam("exp", KeyStoreSigner.getExpiration());
                    startEvent.send(appContext);
                    connectionEvent = new EventSender(startEvent, EventSender.EventType.CONNECTION_END);
                }
                connection = HttpConnectionFactory.INSTANCE.open(uri);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("refresh_token", token);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
                outputStreamWriter.write(jSONObject.toString());
                outputStreamWriter.flush();
                outputStreamWriter.close();
                int responseCode = connection.getResponseCode();
                if (connectionEvent != null) {
                    connectionEvent.setHttpStatusCode(responseCode);
                }
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        resultCode = -13005;
                        AppLogger.verboseFormat(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", -13005);
                        AppLogger.errorPair(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        if (connectionEvent != null) {
                            connectionEvent.send(appContext);
                        }
                        return null;
                    }
                    if (responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_CONFLICT) {
                        resultCode = -13001;
                        AppLogger.verboseFormat(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", -13001);
                        AppLogger.errorPair(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        if (connectionEvent != null) {
                            connectionEvent.send(appContext);
                        }
                        return null;
                    }
                    if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR || responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                        resultCode = -13003;
                        AppLogger.verboseFormat(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", -13003);
                        AppLogger.errorPair(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, null);
                        AppStateChecks.closeQuietly(null);
                        if (connectionEvent != null) {
                            connectionEvent.send(appContext);
                        }
                        return null;
                    }
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                JSONObject responseJson = new JSONObject(AppStateChecks.readStream(inputStream));
                AppLogger.errorPair(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, responseJson);
                if (connectionEvent != null) {
                    connectionEvent.setResponse(responseJson, EventSender.ErrorKeys.codeKeys);
                }
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                return responseJson;
            } catch (IOException e) {
                AppLogger.warnException(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, e);
                resultCode = -13004;
                if (connectionEvent != null) {
                    connectionEvent.setException(e);
                    connectionEvent.setMethodName("RpCookieOtpRefreshRequestTaskExecutor.doInBackground");
                }
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                AppLogger.errorPair(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, null);
                return null;
            } catch (JSONException e) {
                AppLogger.warnException(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, e);
                resultCode = -13005;
                if (connectionEvent != null) {
                    connectionEvent.setException(e);
                    connectionEvent.setMethodName("RpCookieOtpRefreshRequestTaskExecutor.doInBackground");
                }
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                AppLogger.errorPair(TAG, "RpCookieOtpRefreshRequestTaskExecutor.doInBackground", this, null);
                return null;
            } catch (Throwable th) {
                AppStateChecks.closeQuietly(inputStream);
                if (connectionEvent != null) {
                    connectionEvent.send(appContext);
                }
                throw th;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Nonzero codes from doInBackground pass through unchanged. A null object gives -13005.
         */
        @Override
        protected void onPostExecute(JSONObject jSONObject) {
            AppLogger.infoArgs(TAG, "RpCookieOtpRefreshRequestTaskExecutor.onPostExecute", this, jSONObject);
            int code = resultCode;
            if (code != 0) {
                callback.onResult(code);
                AppLogger.errorArg(TAG, "RpCookieOtpRefreshRequestTaskExecutor.onPostExecute", this);
                return;
            }
            try {
                if (jSONObject == null) {
                    if (eventSender != null) {
                        eventSender.setErrorMessage("JSON is null.");
                        eventSender.setMethodName("RpCookieOtpRefreshRequestTaskExecutor.onPostExecute");
                    }
                    callback.onResult(-13005);
                    AppLogger.errorArg(TAG, "RpCookieOtpRefreshRequestTaskExecutor.onPostExecute", this);
                    return;
                }
                JSONObject result = jSONObject.getJSONObject("result");
                // A missing "rpotp" key throws here and gives -13005, while an empty "rpotp" or a
                // code other than "1000" gives -13003. rpOtp is replaced only on success, before
                // the callback runs.
                if (result.getString("code").equals("1000") && !TextUtils.isEmpty(jSONObject.getString("rpotp"))) {
                    setRpOtp(jSONObject.getString("rpotp"));
                    callback.onResult(0);
                } else {
                    if (eventSender != null) {
                        eventSender.setErrorMessage("JSON format invalid.");
                        eventSender.setMethodName("RpCookieOtpRefreshRequestTaskExecutor.onPostExecute");
                    }
                    callback.onResult(-13003);
                }
            } catch (JSONException e) {
                AppLogger.warnException(TAG, "RpCookieOtpRefreshRequestTaskExecutor.onPostExecute", this, e);
                if (eventSender != null) {
                    eventSender.setException(e);
                    eventSender.setMethodName("RpCookieOtpRefreshRequestTaskExecutor.onPostExecute");
                }
                callback.onResult(-13005);
            }
            AppLogger.errorArg(TAG, "RpCookieOtpRefreshRequestTaskExecutor.onPostExecute", this);
        }
    }

    /**
     * Outermost wrapper around the caller's callback. It delivers the result when a callback was
     * given, then records the result on the API_END event and sends it. The end event is therefore
     * sent even for a null callback, and also when abortPending answers the request with -5.
     */
    private static void onCompleteGetRpCookieValue(GetRpCookieValueCallback getRpCookieValueCallback, EventSender eventSender, int result, Map<String, String> map) {
        if (getRpCookieValueCallback != null) {
            AppLogger.debug("onCompleteGetRPCookieValue:" + result);
            getRpCookieValueCallback.onResult(result, map);
        } else {
            AppLogger.debug("GetRPCookieValueCallback is null");
        }
        eventSender.addParam("result", String.valueOf(result));
        eventSender.send(appContext);
    }

    /**
     * Marks requests finished by copying the current counter before reporting. The next call then
     * sees no pending request and skips abortPending.
     */
    private static void completeGetRpCookieValue(GetRpCookieValueCallback getRpCookieValueCallback, int result, Map<String, String> map) {
        completedRequestId = requestCounter;
        getRpCookieValueCallback.onResult(result, map);
    }

    /**
     * Clears pendingCallback before answering, so one pending request is answered with -5 only
     * once through this path. Its task keeps running, but its result is later dropped by the
     * request-id check.
     */
    private void abortPending() {
        Object callback = pendingCallback;
        pendingCallback = null;
        if (callback instanceof SetRpCookieCallback) {
            SetRpCookieCallback setRpCookieCallback = (SetRpCookieCallback) callback;
            AppLogger.verboseFormat(TAG, "onCompleteSetRPCookie", -5);
            setRpCookieCallback.onResult(-5, new HashMap<>());
        } else if (callback instanceof RefreshRpOtpCallback) {
            RefreshRpOtpCallback refreshRpOtpCallback = (RefreshRpOtpCallback) callback;
            AppLogger.verboseFormat(TAG, "onCompleteRefreshRPCookieOTP", -5);
            refreshRpOtpCallback.onResult(-5);
        } else if (callback instanceof AuthorizationManager.LogoutRpCookieCallback) {
            AuthorizationManager.LogoutRpCookieCallback logoutCallback = (AuthorizationManager.LogoutRpCookieCallback) callback;
            AppLogger.verboseFormat(TAG, "onCompleteLogoutRPCookie", -5);
            logoutCallback.onResult(-5);
        } else if (callback instanceof GetRpCookieValueCallback) {
            GetRpCookieValueCallback getRpCookieValueCallback = (GetRpCookieValueCallback) callback;
            AppLogger.verboseFormat(TAG, "onCompleteGetRPCookieValue", -5);
            getRpCookieValueCallback.onResult(-5, new HashMap<>());
        }
    }

    public void setErrorCode(int code) {
        AppLogger.infoArgs(TAG, "setErrorCode", this, code);
        errorCode = code;
        AppLogger.errorArg(TAG, "setErrorCode", this);
    }

    /**
     * Drops the result when requestId is stale, since abortPending already answered that request.
     * When storing cookies (isGetValue false) and the result is 0, it sets each returned cookie in
     * WebView for its domain and persists the {domain, cookie} pairs in CookieStore. The caller
     * then gets an empty map. With isGetValue true, cookieManager is null and the values pass
     * through to the caller.
     */
    private void onGetRpCookieValueResult(int requestId, boolean isGetValue, List<String> list, CookieManager cookieManager, EventSender eventSender, GetRpCookieValueCallback getRpCookieValueCallback, int result, Map<String, String> map) {
        AppLogger.infoArgs(TAG, "completeCallback", this, result, map);
        if (requestId != requestCounter) {
            AppLogger.errorArg(TAG, "completeCallback", this);
            return;
        }
        if (result == 0 && !isGetValue) {
            JSONArray jSONArray = new JSONArray();
            boolean cookieSet = false;
            try {
                for (String domain : list) {
                    String cookie = map.get(domain);
                    if (cookie == null) {
                        continue;
                    }
                    // The cookie URL is the fixed rpcookieset endpoint with its host replaced by
                    // the domain. deleteRpCookie and verifyRpCookie build the same URL, so all
                    // three address the same cookie. Domains come from the request list, so a
                    // domain missing from the response yields null from map.get and is skipped.
                    cookieManager.setCookie(Uri.parse("https://cfg.idservice.example/aif/pub/rpapl/v1.0/rpcookieset").buildUpon().authority(domain).build().toString(), cookie);
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("domain", domain);
                    jSONObject.put("cookie", cookie);
                    jSONArray.put(jSONObject);
                    cookieSet = true;
                }
            } catch (JSONException e) {
                eventSender.setException(e);
                eventSender.setMethodName("completeCallback");
                getRpCookieValueCallback.onResult(-999, new HashMap<>());
                setErrorCode(-922);
                AppLogger.errorArg(TAG, "completeCallback", this);
                return;
            }
            // Skips the flush and the save when no requested domain came back with a value.
            if (cookieSet) {
                cookieManager.flush();
                CookieStore.getInstance(appContext).saveCookies(jSONArray);
            }
        }
        // The stored cookie values are not handed to the caller when they were only meant to be
        // installed.
        if (!isGetValue) {
            map = new HashMap<>();
        }
        getRpCookieValueCallback.onResult(result, map);
        AppLogger.errorArg(TAG, "completeCallback", this);
    }

    /**
     * Same reporting wrapper as onCompleteGetRpCookieValue: it calls the caller's callback if
     * present, then sends API_END with "result".
     */
    private static void onCompleteLogoutRpCookie(AuthorizationManager.LogoutRpCookieCallback logoutCallback, EventSender eventSender, int result) {
        if (logoutCallback != null) {
            AppLogger.debug("onCompleteLogoutRPCookie:" + result);
            logoutCallback.onResult(result);
        } else {
            AppLogger.debug("LogoutRPCookieCallback is null");
        }
        eventSender.addParam("result", String.valueOf(result));
        eventSender.send(appContext);
    }

    /**
     * Same completion marking as completeGetRpCookieValue, for logout.
     */
    private static void completeLogoutRpCookie(AuthorizationManager.LogoutRpCookieCallback logoutCallback, int result) {
        completedRequestId = requestCounter;
        logoutCallback.onResult(result);
    }

    /**
     * For results 0, -16005 and -16006, it clears rpOtp, resets the persisted RP state, expires
     * every saved cookie through deleteRpCookie and clears CookieStore. This cleanup runs even for
     * a superseded request; only the callback is gated on requestId.
     */
    private void onLogoutRpCookieResult(CookieManager cookieManager, EventSender eventSender, AuthorizationManager.LogoutRpCookieCallback logoutCallback, int requestId, int result) {
        AppLogger.infoArgs(TAG, "completeCallback", this, result);
        if (LOGOUT_CLEAR_RESULTS.contains(result)) {
            setRpOtp(null);
            RpStateStore.getInstance(appContext).replaceRpState(new RpAuthState());
            try {
                CookieStore cookieStore = CookieStore.getInstance(appContext);
                JSONArray savedCookies = cookieStore.loadCookies();
                if (savedCookies != null) {
                    for (int i = 0; i < savedCookies.length(); i++) {
                        JSONObject jSONObject = savedCookies.getJSONObject(i);
                        deleteRpCookie(jSONObject.getString("domain"), jSONObject.getString("cookie"), cookieManager);
                    }
                    cookieManager.flush();
                }
                cookieStore.clear();
            } catch (JSONException e) {
                setErrorCode(-922);
                eventSender.setException(e);
                eventSender.setMethodName("completeCallback");
                if (requestId == requestCounter) {
                    logoutCallback.onResult(-999);
                }
                AppLogger.error(TAG, "logoutRPCookie", "JSONError:" + e.getMessage());
                AppLogger.errorArg(TAG, "completeCallback", this);
                return;
            }
        }
        if (requestId == requestCounter) {
            logoutCallback.onResult(result);
        }
        AppLogger.errorArg(TAG, "completeCallback", this);
    }

    /**
     * Reporting wrapper for OTP refresh: it calls the caller's callback if present, then sends
     * API_END with "result".
     */
    private static void onCompleteRefreshRpCookieOtp(RefreshRpOtpCallback refreshRpOtpCallback, EventSender eventSender, int result) {
        if (refreshRpOtpCallback != null) {
            AppLogger.debug("onCompleteRefreshRPCookieOTP:" + result);
            refreshRpOtpCallback.onResult(result);
        } else {
            AppLogger.debug("RefreshRPCookieOTPCallback is null");
        }
        eventSender.addParam("result", String.valueOf(result));
        eventSender.send(appContext);
    }

    /**
     * Same completion marking as the other complete* helpers.
     */
    private static void completeRefreshRpCookieOtp(RefreshRpOtpCallback refreshRpOtpCallback, int result) {
        completedRequestId = requestCounter;
        refreshRpOtpCallback.onResult(result);
    }

    /**
     * Forwards the task result only when no newer request has started since.
     */
    private void onRefreshRpCookieOtpResult(int requestId, RefreshRpOtpCallback refreshRpOtpCallback, int result) {
        AppLogger.infoArgs(TAG, "completeCallback", this, result);
        if (requestId == requestCounter) {
            refreshRpOtpCallback.onResult(result);
        }
        AppLogger.errorArg(TAG, "completeCallback", this);
    }

    /**
     * On devices where AppStateChecks.supportsSameSite is false, it removes the first ";
     * SameSite=None|Strict|Lax" attribute, matching the case exactly. For example, "v=1;
     * SameSite=None; Secure" becomes "v=1; Secure". A null cookie is returned unchanged.
     */
    private static String removeSameSite(String cookie, Context context) {
        AppLogger.infoArgs(TAG, "removeSameSite", RpCookieManager.class, cookie);
        if (cookie != null && !AppStateChecks.supportsSameSite(context)) {
            cookie = cookie.replaceFirst("; SameSite=(None|Strict|Lax)", "");
        }
        AppLogger.errorPair(TAG, "removeSameSite", RpCookieManager.class, cookie);
        return cookie;
    }

    static void setLastAuthState(int state) {
        AppLogger.infoArgs(TAG, "setLastAuthState", null, state);
        lastAuthState = state;
        AppLogger.errorArg(TAG, "setLastAuthState", null);
    }

    private static void setRpOtp(String otp) {
        AppLogger.infoArgs(TAG, "setRpOtp", null, otp);
        rpOtp = otp;
        AppLogger.errorArg(TAG, "setRpOtp", null);
    }

    /**
     * Wraps before overflowing: at Integer.MAX_VALUE the counter restarts at 0 and is then
     * incremented, so ids stay positive. For example, a counter of 5 returns 6. Starting from the
     * default 0, completedRequestId also equals 0, so the first call finds nothing pending.
     */
    private int nextRequestId() {
        int requestId = requestCounter;
        if (requestId == Integer.MAX_VALUE) {
            requestId = 0;
        }
        requestId++;
        requestCounter = requestId;
        return requestId;
    }

    /**
     * Expires the cookie by overwriting g_smt_pasrp with an empty value and max-age=0 at the same
     * URL the set used. For example, "g_smt_pasrp=abc; Path=/aif; Secure" becomes "g_smt_pasrp=;
     * max-age=0; Expire=;Path=/aif". A null or empty cookie writes nothing.
     */
    private void deleteRpCookie(String domain, String cookie, CookieManager cookieManager) {
        AppLogger.infoArgs(TAG, "deleteRPCookie", this, domain, cookie, cookieManager);
        String url = Uri.parse("https://cfg.idservice.example/aif/pub/rpapl/v1.0/rpcookieset").buildUpon().authority(domain).build().toString();
        if (cookie != null && cookie.length() > 0) {
            // Expire the cookie, keeping its Path attribute if there is one.
            String expiredCookie = "g_smt_pasrp=; max-age=0; Expire=;";
            for (String attribute : cookie.split(";")) {
                // Only the first attribute whose name starts with "Path" is copied, with
                // surrounding spaces trimmed.
                if (attribute.split("=")[0].trim().matches("Path.*")) {
                    expiredCookie = "g_smt_pasrp=; max-age=0; Expire=;" + attribute.trim();
                    break;
                }
            }
            cookieManager.setCookie(url, expiredCookie);
        }
        AppLogger.errorArg(TAG, "deleteRPCookie", this);
    }

    /**
     * Creates the instance from the application context on first use; later calls ignore their
     * context argument.
     */
    public static RpCookieManager getInstance(@NonNull Context context) {
        AtomicReference<RpCookieManager> instance = INSTANCE;
        RpCookieManager manager = instance.get();
        if (manager == null) {
            manager = new RpCookieManager(context.getApplicationContext());
            instance.set(manager);
        }
        return manager;
    }

    static int getLastAuthState() {
        AppLogger.infoArg(TAG, "getLastAuthState", null);
        AppLogger.errorPair(TAG, "getLastAuthState", null, lastAuthState);
        return lastAuthState;
    }

    public static String getVersionName() {
        AppLogger.infoArg(TAG, "getVersionName", null);
        AppLogger.errorPair(TAG, "getVersionName", null, "25.59.01");
        return "25.59.01";
    }

    static void initializeLastAuthState() {
        AppLogger.infoArg(TAG, "initializeLastAuthState", null);
        lastAuthState = -1;
        AppLogger.errorArg(TAG, "initializeLastAuthState", null);
    }

    /**
     * Replaces only the client auth state with an empty one. The RP state, rpOtp and cookies are
     * left as they are, and the whole call is wrapped in the DAC logout start and end events.
     */
    public void clearAuthState() {
        EventSender endEvent = EventSender.newDacLogout(EventSender.EventType.API_END);
        EventSender.newDacLogout(EventSender.EventType.API_START).send(appContext);
        RpStateStore.getInstance(appContext).saveAuthState(new ClientAuthState());
        endEvent.send(appContext);
    }

    /**
     * Flow: send API_START, wrap the callback, supersede any pending request, resolve the endpoint
     * (an empty one means the fixed logout endpoint), then sign the stored RP refresh token with
     * the session id. It fails with -16001 for a missing token, -16002 for a non-https URI and
     * -14008 without a CookieManager. A null callback, signature or URI gives -1, with detail -108
     * only for the null callback.
     */
    public void logoutRpCookie(String endpoint, AuthorizationManager.LogoutRpCookieCallback logoutCallback) {
        AppLogger.infoArgs(TAG, "logoutRPCookie", this, endpoint, logoutCallback);
        EventSender eventSender = EventSender.newLogoutRpCookie(EventSender.EventType.API_END);
        EventSender startEvent = EventSender.newLogoutRpCookie(EventSender.EventType.API_START);
        startEvent.addParam("logoutRpCookieEndpointUri", endpoint);
        startEvent.send(appContext);
        AuthorizationManager.LogoutRpCookieCallback reportingCallback = result -> onCompleteLogoutRpCookie(logoutCallback, eventSender, result);
        AuthorizationManager.LogoutRpCookieCallback completingCallback = result -> completeLogoutRpCookie(reportingCallback, result);
        int detailedErrorCode = 0;
        // Must be read before nextRequestId, which advances requestCounter; a comparison after it
        // would always find a pending request.
        boolean hasPending = requestCounter != completedRequestId;
        int requestId = nextRequestId();
        if (hasPending) {
            abortPending();
        }
        Uri uri;
        try {
            if (TextUtils.isEmpty(endpoint)) {
                uri = Uri.parse("https://cfg.idservice.example/aif/pub/rule/v1.0/rpcookie-only-logout");
            } else {
                uri = Uri.parse(endpoint);
            }
        } catch (Exception e) {
            AppLogger.warnException(TAG, "logoutRPCookie", this, e);
            eventSender.setException(e);
            eventSender.setMethodName("logoutRPCookie");
            uri = null;
        }
        // Checked before the callback, so a missing refresh token reports -16001 even when the
        // callback is null.
        RpAuthState currentRp = RpStateStore.getInstance(appContext).getCurrentRp();
        if (currentRp.getRpCookieRefreshToken() == null) {
            completingCallback.onResult(-16001);
            AppLogger.errorArg(TAG, "logoutRPCookie", this);
            return;
        }
        String sessionId = SessionStore.getInstance(appContext).getSessionId();
        String sign = KeyStoreSigner.sign(currentRp.getRpCookieRefreshToken(), appContext, sessionId);
        if (logoutCallback != null && currentRp.getRpCookieRefreshToken() != null && sign != null && uri != null) {
            if (!"https".equals(uri.getScheme())) {
                completingCallback.onResult(-16002);
                AppLogger.errorArg(TAG, "logoutRPCookie", this);
                return;
            }
            CookieManager cookieManager;
            try {
                cookieManager = CookieManager.getInstance();
            } catch (Exception e) {
                eventSender.setException(e);
                eventSender.setMethodName("logoutRPCookie");
                completingCallback.onResult(-14008);
                AppLogger.errorArg(TAG, "logoutRPCookie", this);
                return;
            }
            // Stores the reporting callback, so an abort by a later call still sends this call's
            // API_END event with -5.
            pendingCallback = reportingCallback;
            // Captures this call's requestId for the staleness check in onLogoutRpCookieResult.
            AuthorizationManager.LogoutRpCookieCallback resultCallback = result -> onLogoutRpCookieResult(cookieManager, eventSender, completingCallback, requestId, result);
            new LogoutRpCookieTask(appContext, uri, sign, resultCallback, eventSender).execute(new Void[0]);
            AppLogger.errorArg(TAG, "logoutRPCookie", this);
            return;
        }
        if (logoutCallback == null) {
            detailedErrorCode = -108;
        }
        // Runs even when the detail is 0, which clears a code left by an earlier call.
        setErrorCode(detailedErrorCode);
        if (detailedErrorCode != 0) {
            eventSender.setDetailedErrorCode(detailedErrorCode);
        }
        completingCallback.onResult(-1);
        AppLogger.errorArg(TAG, "logoutRPCookie", this);
    }

    /**
     * Same flow as logoutRpCookie, with the refresh endpoint as the default. Codes: -13006 for no
     * refresh token, -13002 for a non-https URI, and -1 with detail -108 for a null callback. No
     * CookieManager is needed, because only rpOtp changes.
     */
    public void refreshRpCookieOtp(String endpoint, RefreshRpOtpCallback refreshRpOtpCallback) {
        AppLogger.infoArgs(TAG, "refreshRPCookieOTP", this, endpoint, refreshRpOtpCallback);
        EventSender eventSender = EventSender.newRefreshRpCookieOtp(EventSender.EventType.API_END);
        EventSender startEvent = EventSender.newRefreshRpCookieOtp(EventSender.EventType.API_START);
        startEvent.addParam("rpCookieOtpRefreshEndPointUri", endpoint);
        startEvent.send(appContext);
        RefreshRpOtpCallback reportingCallback = result -> onCompleteRefreshRpCookieOtp(refreshRpOtpCallback, eventSender, result);
        RefreshRpOtpCallback completingCallback = result -> completeRefreshRpCookieOtp(reportingCallback, result);
        int detailedErrorCode = 0;
        boolean hasPending = requestCounter != completedRequestId;
        int requestId = nextRequestId();
        if (hasPending) {
            abortPending();
        }
        Uri uri;
        try {
            uri = TextUtils.isEmpty(endpoint) ? Uri.parse("https://cfg.idservice.example/aif/pub/rpapl/v1.0/refresh")
                    : Uri.parse(endpoint);
        } catch (Exception e) {
            AppLogger.warnException(TAG, "refreshRPCookieOTP", this, e);
            eventSender.setException(e);
            eventSender.setMethodName("refreshRPCookieOTP");
            uri = null;
        }
        RpAuthState currentRp = RpStateStore.getInstance(appContext).getCurrentRp();
        // Logs only whether a refresh token exists, masked as "****", never its value.
        AppLogger.verboseFormat(TAG, "refreshRPCookieOTP", "RefreshToken=" + (currentRp.getRpCookieRefreshToken() != null ? "****" : null));
        if (currentRp.getRpCookieRefreshToken() == null) {
            completingCallback.onResult(-13006);
            AppLogger.errorArg(TAG, "refreshRPCookieOTP", this);
            return;
        }
        String sessionId = SessionStore.getInstance(appContext).getSessionId();
        String sign = KeyStoreSigner.sign(currentRp.getRpCookieRefreshToken(), appContext, sessionId);
        if (refreshRpOtpCallback != null && currentRp.getRpCookieRefreshToken() != null && sign != null && uri != null) {
            if (!"https".equals(uri.getScheme())) {
                AppLogger.verboseFormat(TAG, "onCompleteRefreshRPCookieOTP", -13002);
                completingCallback.onResult(-13002);
                AppLogger.errorArg(TAG, "refreshRPCookieOTP", this);
                return;
            }
            pendingCallback = reportingCallback;
            RefreshRpOtpCallback resultCallback = result -> onRefreshRpCookieOtpResult(requestId, completingCallback, result);
            new RpCookieOtpRefreshTask(appContext, uri, sign, resultCallback, eventSender).execute(new Void[0]);
            AppLogger.errorArg(TAG, "refreshRPCookieOTP", this);
            return;
        }
        if (refreshRpOtpCallback == null) {
            detailedErrorCode = -108;
        }
        setErrorCode(detailedErrorCode);
        if (detailedErrorCode != 0) {
            eventSender.setDetailedErrorCode(detailedErrorCode);
        }
        completingCallback.onResult(-1);
        AppLogger.errorArg(TAG, "refreshRPCookieOTP", this);
    }

    /**
     * Replaces the stored client auth state with a new one built on the given registration, null
     * allowed, and returns it.
     */
    @NonNull
    public ClientAuthState resetWithRegistration(@Nullable ClientRegistration registration) {
        return RpStateStore.getInstance(appContext).saveAuthState(new ClientAuthState(registration));
    }

    /**
     * Starts a new OIDC client state for the given configuration: its client secret becomes the
     * registration's, which updateFinished blanks after an app update.
     */
    @NonNull
    public ClientAuthState saveAuthState(@NonNull ClientConfig config) {
        return resetWithRegistration(new ClientRegistration(null, config.clientSecret));
    }

    /**
     * Applies the authorization response or error to the cached client auth state and persists it.
     */
    @NonNull
    public ClientAuthState prepareAuthState(@Nullable AuthorizationResult response, @Nullable AuthorizationError error) {
        return RpStateStore.getInstance(appContext).updateAuthState(response, error);
    }

    /**
     * Clears the SessionStore first, then stores the response's OTP in rpOtp and merges the
     * response into the persisted RP state.
     */
    @NonNull
    public RpAuthState updateAfterRpCookieAuthentication(@NonNull AuthResponse response) {
        AppLogger.infoArgs(TAG, "updateAfterRpCookieAuthentication", this, response);
        SessionStore.getInstance(appContext).clear();
        setRpOtp(response.getRpOtp());
        RpAuthState rpState = RpStateStore.getInstance(appContext).updateAfterRpCookieAuthentication(response);
        AppLogger.errorPair(TAG, "updateAfterRpCookieAuthentication", this, rpState);
        return rpState;
    }

    /**
     * Unlike the single-RP version, it does not clear the SessionStore or touch rpOtp; the OTP and
     * the key alias go to the multi fields. The built state request and the returned random UUID
     * are also kept in static fields.
     */
    @NonNull
    public String updateAfterRpCookieAuthenticationMulti(@NonNull AuthResponse response, @NonNull String keyAlias) {
        AppLogger.infoArgs(TAG, "updateAfterRpCookieAuthenticationMulti", this, response);
        currentKeyAliasMulti = keyAlias;
        multiRpOtp = response.getRpOtp();
        RpAuthState rpState = RpStateStore.getInstance(appContext).updateAfterRpCookieAuthentication(response);
        multiStateRequest = new StateRequestBuilder(null, rpState, null, appContext).build();
        String requestId = UUID.randomUUID().toString();
        multiRequestId = requestId;
        AppLogger.errorPair(TAG, "updateAfterRpCookieAuthenticationMulti", this, requestId);
        return requestId;
    }

    /**
     * Blanks a non-empty client secret in the stored registration and persists the change. When
     * the secret is already empty, nothing is written.
     */
    public void updateFinished() {
        AppLogger.infoArg(TAG, "updateFinished", this);
        ClientAuthState authState = RpStateStore.getInstance(appContext).getCurrentAuthState();
        if (authState != null) {
            ClientRegistration registration = authState.getRegistration();
            if (registration != null && !TextUtils.isEmpty(registration.clientSecret)) {
                AppLogger.verboseFormat(TAG, "updateFinished", "Delete client secret.");
                authState.setClientSecret("");
                RpStateStore.getInstance(appContext).saveAuthState(authState);
            }
        }
        AppLogger.errorArg(TAG, "updateFinished", this);
    }

    /**
     * Returns the requested domains whose WebView cookie, at the same URL that set and delete use,
     * has g_smt_pasrp with a value of exactly 87 characters. A null array returns an empty list,
     * and the API_END event is sent with that list.
     */
    public List<String> verifyRpCookie(String[] domains) {
        AppLogger.infoArg(TAG, "verifyRPCookie", this);
        EventSender eventSender = EventSender.newVerifyRpCookie(EventSender.EventType.API_END);
        EventSender startEvent = EventSender.newVerifyRpCookie(EventSender.EventType.API_START);
        startEvent.addArrayParam("domains", domains);
        startEvent.send(appContext);
        List<String> list = new ArrayList<>();
        if (domains == null) {
            eventSender.setResultList(list);
            eventSender.send(appContext);
            AppLogger.errorPair(TAG, "verifyRPCookie", this, list);
            return list;
        }
        try {
            CookieManager cookieManager;
            try {
                cookieManager = CookieManager.getInstance();
            } catch (Exception e) {
                eventSender.setException(e);
                eventSender.setMethodName("verifyRPCookie");
                return list;
            }
            for (String domain : domains) {
                String cookie = cookieManager.getCookie(Uri.parse("https://cfg.idservice.example/aif/pub/rpapl/v1.0/rpcookieset")
                        .buildUpon().authority(domain).build().toString());
                if (!TextUtils.isEmpty(cookie)) {
                    // CookieManager returns pairs joined by "; ". Each pair is split on every "=",
                    // so only the text before a second "=" is measured.
                    for (String pair : cookie.split("; ")) {
                        String[] keyValue = pair.split("=");
                        if (keyValue.length >= 2 && keyValue[0].equals("g_smt_pasrp") && keyValue[1].length() == 87) {
                            list.add(domain);
                            break;
                        }
                    }
                }
            }
            return list;
        } finally {
            eventSender.setResultList(list);
            eventSender.send(appContext);
            AppLogger.errorPair(TAG, "verifyRPCookie", this, list);
        }
    }

    /**
     * Returns the alias stored by updateAfterRpCookieAuthenticationMulti; before that call the
     * field has never been assigned.
     */
    @NonNull
    public String getCurrentKeyAliasMulti() {
        AppLogger.infoArg(TAG, "getCurrentKeyAliasMulti", this);
        AppLogger.errorPair(TAG, "getCurrentKeyAliasMulti", this, currentKeyAliasMulti);
        return currentKeyAliasMulti;
    }

    /**
     * Returns the detail code from the last setErrorCode and sends it on the API_END event.
     */
    public int getErrorCode() {
        AppLogger.infoArg(TAG, "getErrorCode", this);
        EventSender eventSender = EventSender.newGetErrorCode(EventSender.EventType.API_END);
        EventSender.newGetErrorCode(EventSender.EventType.API_START).send(appContext);
        int code = errorCode;
        eventSender.addParam("errorCode", String.valueOf(code));
        eventSender.send(appContext);
        AppLogger.errorPair(TAG, "getErrorCode", this, code);
        return code;
    }

    /**
     * Assigns the new request id straight to completedRequestId, so this activity-based flow never
     * counts as pending. An unfinished network request is still superseded and answered with -5. A
     * null config starts the activity with a null request, and the activity is marked with the
     * "isNoIdApp" extra.
     */
    public void getRpCookieOtpNoIdApp(Activity activity, int requestCode, AuthorizationManager.GetRpCookieOtpNoIdAppRequest config) {
        AppLogger.infoArgs(TAG, "getRPCookieOTPNoIdApp", this, activity, requestCode, config);
        boolean hasPending = requestCounter != completedRequestId;
        completedRequestId = nextRequestId();
        if (hasPending) {
            abortPending();
        }
        AuthorizationManager.GetRpCookieOtpRequest request;
        if (config != null) {
            // The activity reads a GetRpCookieOtpRequest, so the no-ID-app request is copied into
            // one field by field. It has no tag.
            request = new AuthorizationManager.GetRpCookieOtpRequest(config.redirectUri, config.authLevelUri, config.serviceKey,
                    config.prompt, config.uiLocales, config.authotp, config.authenticationEndpointUri, null, config.startOptions);
            request.setAuthtpl(config.authtpl);
            if (config.optionalParameters != null) {
                for (Map.Entry<String, String> entry : config.optionalParameters.entrySet()) {
                    request.addOptionalParameter(entry.getKey(), entry.getValue());
                }
            }
        } else {
            request = null;
        }
        setLastAuthState(2);
        Intent intent = RpCookieAuthenticationActivity.createStartForResultIntentByGetRpCookieOtp(appContext, request);
        intent.putExtra("isNoIdApp", true);
        activity.startActivityForResult(intent, requestCode);
        AppLogger.errorArg(TAG, "getRPCookieOTPNoIdApp", this);
    }

    /**
     * Checks run in this order: rpOtp null gives -18008, an unparsable endpoint leaves the URI
     * null, and a null array gives -1 with detail -109. A list of 1 to 50 non-blank domains plus a
     * callback and a URI starts the task; otherwise -1 follows with detail -108 or -109. For
     * example, 51 domains give -1 and errorCode -109.
     */
    public void getRpCookieValue(String[] domains, String endpoint, boolean isGetValue, GetRpCookieValueCallback getRpCookieValueCallback) {
        AppLogger.infoArgs(TAG, "getRPCookieValue", this, domains, endpoint, isGetValue, getRpCookieValueCallback);
        EventSender eventSender = EventSender.newGetRpCookieValue(EventSender.EventType.API_END);
        EventSender startEvent = EventSender.newGetRpCookieValue(EventSender.EventType.API_START);
        startEvent.addArrayParam("domains", domains);
        startEvent.addParam("getRpCookieValueEndpointUri", endpoint);
        startEvent.addParam("isGetValue", String.valueOf(isGetValue));
        startEvent.send(appContext);
        GetRpCookieValueCallback reportingCallback = (result, map) -> onCompleteGetRpCookieValue(getRpCookieValueCallback, eventSender, result, map);
        GetRpCookieValueCallback completingCallback = (result, map) -> completeGetRpCookieValue(reportingCallback, result, map);
        int detailedErrorCode = 0;
        boolean hasPending = requestCounter != completedRequestId;
        int requestId = nextRequestId();
        if (hasPending) {
            abortPending();
        }
        // Checked before the domain array, so a missing OTP wins over a null or oversized domain
        // list.
        if (rpOtp == null) {
            completingCallback.onResult(-18008, new HashMap<>());
            AppLogger.errorArg(TAG, "getRPCookieValue", this);
            return;
        }
        Uri uri;
        try {
            if (TextUtils.isEmpty(endpoint)) {
                uri = Uri.parse("https://cfg.idservice.example/aif/pub/rule/v1.0/rpcookie-value-return");
            } else {
                uri = Uri.parse(endpoint);
            }
        } catch (Exception e) {
            AppLogger.warnException(TAG, "getRPCookieValue", this, e);
            eventSender.setException(e);
            eventSender.setMethodName("getRPCookieValue");
            uri = null;
        }
        List<String> list;
        try {
            // Copies the array, so later changes to the caller's array do not reach the task.
            // Arrays.asList on a null array throws the NullPointerException caught below.
            list = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(domains)));
        } catch (NullPointerException e) {
            eventSender.setException(e);
            eventSender.setMethodName("getRPCookieValue");
            eventSender.setDetailedErrorCode(-109);
            setErrorCode(-109);
            completingCallback.onResult(-1, new HashMap<>());
            AppLogger.errorArg(TAG, "getRPCookieValue", this);
            return;
        }
        if (!isArrayNullOrEmpty(list) && list.size() <= 50 && getRpCookieValueCallback != null && uri != null) {
            if (!"https".equals(uri.getScheme())) {
                completingCallback.onResult(-18002, new HashMap<>());
                AppLogger.errorArg(TAG, "getRPCookieValue", this);
                return;
            }
            CookieManager instance;
            // Storing cookies needs a CookieManager, which is captured for
            // onGetRpCookieValueResult. Only reading values needs WebView to be available; the
            // manager stays null then and is never used.
            if (!isGetValue) {
                try {
                    instance = CookieManager.getInstance();
                } catch (Exception e) {
                    eventSender.setException(e);
                    eventSender.setMethodName("getRPCookieValue");
                    completingCallback.onResult(-14008, new HashMap<>());
                    AppLogger.errorArg(TAG, "getRPCookieValue", this);
                    return;
                }
            } else {
                if (!AppStateChecks.isWebViewAvailable(appContext)) {
                    completingCallback.onResult(-14008, new HashMap<>());
                    AppLogger.errorArg(TAG, "getRPCookieValue", this);
                    return;
                }
                instance = null;
            }
            pendingCallback = reportingCallback;
            CookieManager manager = instance;
            CookieValueCallback resultCallback = (result, map) -> onGetRpCookieValueResult(requestId, isGetValue, list, manager, eventSender, completingCallback, result, map);
            new GetRpCookieValueTask(uri, list, resultCallback, eventSender).execute(new Void[0]);
            AppLogger.errorArg(TAG, "getRPCookieValue", this);
            return;
        }
        // Reached only when a check above failed. A valid list with a null URI gives -1 with
        // detail 0.
        if (!isArrayNullOrEmpty(list) && list.size() <= 50) {
            if (getRpCookieValueCallback == null) {
                detailedErrorCode = -108;
            }
        } else {
            detailedErrorCode = -109;
        }
        setErrorCode(detailedErrorCode);
        if (detailedErrorCode != 0) {
            eventSender.setDetailedErrorCode(detailedErrorCode);
        }
        completingCallback.onResult(-1, new HashMap<>());
        AppLogger.errorArg(TAG, "getRPCookieValue", this);
    }

    /**
     * Starts from defaults idState 1, idAuthState 0 and bioState -1. It returns -11000 when the ID
     * app is not installed and -4001 when it needs an update. When installed, it reads row 0 from
     * the ID app's state provider. A null cursor or any exception gives -11003, and fields read
     * before the exception keep their new values.
     */
    protected AuthorizationManager.ErrorDetails queryIdState(EventSender eventSender) {
        int resultCode = 0;
        int idState = 1;
        int idAuthState = 0;
        int bioState = -1;
        String versionName = null;
        long versionCode = 0L;
        switch (IdAppStatusChecker.checkStatus(appContext)) {
            case NOT_INSTALLED:
                resultCode = -11000;
                break;
            case NEEDUPDATE:
                resultCode = -4001;
                break;
            case INSTALLED:
                Uri uri = Uri.parse("content://com.example.idmanager.idstateconfirmprovider/id_state");
                try (Cursor query = appContext.getContentResolver().query(ContentUris.withAppendedId(uri, 0L), null, null, null, null)) {
                    if (query != null) {
                        query.moveToFirst();
                        idState = query.getInt(query.getColumnIndex("id_state"));
                        idAuthState = query.getInt(query.getColumnIndex("id_auth_state"));
                        bioState = query.getInt(query.getColumnIndex("bio_state"));
                        versionName = query.getString(query.getColumnIndex("version_name"));
                        versionCode = query.getLong(query.getColumnIndex("version_code"));
                        query.close();
                        // The DAC_END state event is sent only when the caller passed an event
                        // sender and the row was read.
                        if (eventSender != null) {
                            EventSender stateEvent = eventSender.newGetIdStateConfirm(EventSender.EventType.DAC_END);
                            stateEvent.addParam("id_state", String.valueOf(idState));
                            stateEvent.addParam("id_auth_state", String.valueOf(idAuthState));
                            stateEvent.addParam("bio_state", String.valueOf(bioState));
                            stateEvent.addParam("version_name", versionName);
                            stateEvent.addParam("version_code", String.valueOf(versionCode));
                            stateEvent.send(appContext);
                        }
                    } else {
                        resultCode = -11003;
                    }
                } catch (Exception e) {
                    AppLogger.warnException(TAG, "getStateIdSettingConfirm", this, e);
                    resultCode = -11003;
                }
                break;
            default:
                break;
        }
        return new AuthorizationManager.ErrorDetails(resultCode, idState, idAuthState, bioState, versionName, versionCode);
    }
}
