package com.zalrotix.geopop.sdk.core;

import android.content.Context;

/**
 * Downloads a geopop file from the server.
 */
public abstract class Fetcher {

    /** Receives the download's outcome. */
    public interface Callback {
        void onSuccess();

        void onNotModified();

        void onError(Exception e);
    }

    protected Context context;

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract void fetch(Callback callback);
}
