package storage;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Key aliases of the multi-login flow, which keeps its alias outside {@link SessionStore}.
 */
public final class StorageAccess {
    private static StorageAccess instance;

    private StorageAccess() {
    }

    public static synchronized StorageAccess getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new StorageAccess();
        }
        return instance;
    }

    /** Returns the current alias, or a new one when there is none yet. */
    @NonNull
    public String getKeyAlias(String currentAlias) {
        if (currentAlias == null || currentAlias.isEmpty()) {
            return "rp_multi_" + UUID.randomUUID();
        }
        return currentAlias;
    }
}
