package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * Keystore key alias of the sign-in session. A login makes its key pair under {@link #getKeyAlias()}
 * (a new alias while none is pending); once the login succeeds {@link #clear()} ends the previous
 * session, and the new alias becomes the session id that signs the later requests.
 */
public final class SessionStore {
    private static final String PREFS = "dac_session";
    private static final String KEY_PENDING_ALIAS = "pending_key_alias";
    private static final String KEY_SESSION_ID = "session_id";
    private static SessionStore instance;

    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Returns the store of the application context. */
    public static synchronized SessionStore getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new SessionStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Returns the key alias of the login in progress, creating it if none is pending. */
    @NonNull
    public synchronized String getKeyAlias() {
        String alias = prefs.getString(KEY_PENDING_ALIAS, null);
        if (alias == null) {
            alias = "rp_" + UUID.randomUUID();
            prefs.edit().putString(KEY_PENDING_ALIAS, alias).apply();
        }
        return alias;
    }

    /** Returns the key alias of the current session, or null before the first login. */
    @Nullable
    public synchronized String getSessionId() {
        return prefs.getString(KEY_SESSION_ID, null);
    }

    /** Ends the previous session: the pending key alias, if any, becomes the session id. */
    public synchronized void clear() {
        String pending = prefs.getString(KEY_PENDING_ALIAS, null);
        if (pending != null) {
            prefs.edit().putString(KEY_SESSION_ID, pending).remove(KEY_PENDING_ALIAS).apply();
        }
    }
}
