/*
 * Sends one HTTP GET view beacon for a campaign on a background thread. It builds the URL from the
 * view beacon type's string resource plus kind and cid query parameters. It then reports the
 * response status, or -1 when nothing was sent, to the optional listener on the main thread.
 */
package campaign;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvano.android.marketingsdk.enumerate.SendBeaconType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the view beacon of a campaign page to the recommend server.
 */
public class CampaignViewTask extends AsyncTask<Void, Void, Integer> {

    /**
     * This limit is set on connecting and on reading separately, so each phase may take up to 10
     * seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Optional result listener.
     */
    public interface Listener {
        /**
         * @param status HTTP status of the beacon, -1 when it was not sent
         */
        default void onComplete(int status) {
        }
    }

    private final Context context;
    private final String campaignId;
    private final Listener listener;

    /**
     * @param context any context
     * @param campaignId the campaign shown
     * @param listener result listener
     */
    public CampaignViewTask(Context context, String campaignId, Listener listener) {
        // The application context is kept where there is one, so the running task does not hold on
        // to the caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.campaignId = campaignId;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // A null or empty campaign id skips the request and reports -1.
        if (TextUtils.isEmpty(campaignId)) {
            return -1;
        }
        SendBeaconType type = SendBeaconType.SEND_REQUEST_BEACON_TYPE_VIEW;
        String baseUrl;
        try {
            // type.getUrl gives a resource id, and a missing resource reports -1 instead of
            // throwing on the worker thread.
            baseUrl = context.getString(type.getUrl(context));
        } catch (Resources.NotFoundException e) {
            return -1;
        }
        String url = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("kind", String.valueOf(type.getRequestKind()))
                .appendQueryParameter("cid", campaignId)
                .build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status, including error statuses such as 404, is returned as is. Only an I/O
            // failure or a non-HTTP connection gives -1.
            return connection.getResponseCode();
        } catch (IOException | ClassCastException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (listener != null) {
            listener.onComplete(status);
        }
    }
}
