package util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Reports the status of a push-started JSON download (200 done, 400 offline) with the local
 * broadcast {@value #ACTION}, extra {@value #EXTRA_STATUS}.
 */
public final class DownloadStatusNotifier {

    /** Local broadcast carrying the status. */
    public static final String ACTION = "com.ixvano.android.dpoint.action.actionJsonDownloadStatus";
    /** Int extra: HTTP-like status of the download. */
    public static final String EXTRA_STATUS = "EXTRA_KEY_JSON_DOWNLOAD_STATUS";

    private DownloadStatusNotifier() {
    }

    /**
     * @param context any context
     * @param status  200 when the download went ahead, 400 when offline
     */
    public static void notifyStatus(final Context context, final int status) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra(EXTRA_STATUS, status));
    }
}
