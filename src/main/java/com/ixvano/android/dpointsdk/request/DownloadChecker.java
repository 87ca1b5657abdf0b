package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Decides whether the SDK may download its config files now: only with a connected network.
 */
public class DownloadChecker {

    /**
     * @param context any context
     * @return true when a network is connected
     */
    public boolean canDownload(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}
