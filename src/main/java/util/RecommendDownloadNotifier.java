package util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Announces in the app (local broadcast) that the home content block download has finished.
 */
public final class RecommendDownloadNotifier {

    /** Action of the announcement. */
    public static final String ACTION_CONTENT_BLOCK_DOWNLOAD_FINISHED =
            "com.ixvano.android.dpoint.action.CONTENT_BLOCK_DOWNLOAD_FINISHED";
    /** Boolean extra: the download was started because the account changed. */
    public static final String EXTRA_ACCOUNT_CHANGED = "accountChanged";
    /** Int extra: HTTP status of the download, or -1 when no response came. */
    public static final String EXTRA_HTTP_STATUS = "httpStatus";

    private RecommendDownloadNotifier() {
    }

    /**
     * @param accountChanged true when the download was started because the account changed
     * @param context        any context
     * @param httpStatus     HTTP status of the download
     */
    public static void notifyDownloadFinished(final boolean accountChanged, final Context context, final int httpStatus) {
        final Intent intent = new Intent(ACTION_CONTENT_BLOCK_DOWNLOAD_FINISHED)
                .putExtra(EXTRA_ACCOUNT_CHANGED, accountChanged)
                .putExtra(EXTRA_HTTP_STATUS, httpStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
