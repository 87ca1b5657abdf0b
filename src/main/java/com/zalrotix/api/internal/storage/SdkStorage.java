package com.zalrotix.api.internal.storage;

import android.content.Context;

import com.zalrotix.api.internal.util.PreferenceStore;

/**
 * The push library's private storage.
 */
public class SdkStorage {

    private final Context context;

    public SdkStorage(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return The push library's data preferences.
     */
    public PreferenceStore getDataStore() {
        return new PreferenceStore(context, "com.zalrotix.push.data.preferences");
    }
}
