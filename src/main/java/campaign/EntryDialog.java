package campaign;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvano.android.marketingsdk.R;
import com.ixvano.android.marketingsdk.enumerate.SendBeaconType;
import com.ixvano.android.marketingsdk.json.model.Contents;
import com.ixvano.android.marketingsdk.json.model.Items;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the user to confirm the entry to a campaign, then makes the entry: the ENTRY beacon to the reward server.
 */
public class EntryDialog {

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Result of the dialog.
     */
    public interface Listener {
        /**
         * @param entryUrl page of the campaign entered, may be null
         */
        void onSuccess(String entryUrl);

        /**
         * @param errorMessage why no entry was made
         */
        void onError(String errorMessage);
    }

    private final Activity activity;
    private final String campaignId;
    private final Items items;
    private final Listener listener;

    /**
     * @param activity the campaign screen
     * @param campaignId campaign to enter
     * @param items recommendation the campaign came from
     * @param listener result listener
     */
    public EntryDialog(Activity activity, String campaignId, Items items, Listener listener) {
        this.activity = activity;
        this.campaignId = campaignId;
        this.items = items;
        this.listener = listener;
    }

    /** Shows the dialog; OK makes the entry, a cancel reports an error. */
    public void show() {
        final String canceled = activity.getString(R.string.campaign_entry_canceled);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.campaign_entry_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> sendEntry())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onError(canceled))
                .setOnCancelListener(dialog -> listener.onError(canceled))
                .show();
    }

    /**
     * Sends the ENTRY beacon for the campaign's page, as the SDK sends its other beacons; a 2xx answer reports
     * the page, any other outcome the failure, on the main thread.
     */
    private void sendEntry() {
        final String entryUrl = findEntryUrl();
        final SendBeaconType type = SendBeaconType.SEND_REQUEST_BEACON_TYPE_ENTRY;
        final String query = type.getRequestParameter(entryUrl, activity.getString(R.string.mission_service_id), null, items);
        final String url = Uri.parse(activity.getString(type.getUrl(activity))).buildUpon()
                .encodedQuery(query).build().toString();
        final String failed = activity.getString(R.string.campaign_entry_failed);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int status = -1;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                status = connection.getResponseCode();
            } catch (IOException | ClassCastException e) {
                status = -1;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final boolean entered = status >= 200 && status < 300;
            main.post(() -> {
                if (entered) {
                    listener.onSuccess(entryUrl);
                } else {
                    listener.onError(failed);
                }
            });
        }).start();
    }

    private String findEntryUrl() {
        if (items == null || items.getContents() == null || TextUtils.isEmpty(campaignId)) {
            return null;
        }
        for (Contents contents : items.getContents()) {
            if (contents != null && campaignId.equals(contents.getCid())) {
                return contents.getPageUrl1();
            }
        }
        return null;
    }
}
