package campaign;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.ixvano.android.marketingsdk.json.model.Contents;
import com.ixvano.android.marketingsdk.json.model.Items;

/**
 * Asks the user to confirm the entry to a campaign.
 */
public class EntryDialog {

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

    /** Shows the dialog; a cancel reports an error. */
    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage("Enter this campaign?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onSuccess(findEntryUrl()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onError("canceled"))
                .setOnCancelListener(dialog -> listener.onError("canceled"))
                .show();
    }

    private String findEntryUrl() {
        if (items == null || items.getContents() == null || TextUtils.isEmpty(campaignId)) {
            return null;
        }
        for (Contents contents : items.getContents()) {
            if (contents != null && campaignId.equals(contents.getCampaignId())) {
                return contents.getPageUrl1();
            }
        }
        return null;
    }
}
