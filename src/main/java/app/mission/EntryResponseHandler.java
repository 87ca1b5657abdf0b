/*
 * Handles the reply to the mission entry POST sent by MissionEntryTask, and before reporting it
 * asks MarketingManager for the current mission status. EntryResultCallback can then add the entry
 * time. A success body, or an error body with status 400, 404 or 409, is passed on with a flag
 * that says which path it came from. Any other error goes straight to the owner's callback as
 * ERROR_OTHER.
 */
package app.mission;

import android.util.Log;

import com.ixvano.android.marketingsdk.json.model.MissionEntryError;

/**
 * サーバーレスポンスハンドラ
 */
public final class EntryResponseHandler implements HttpClientBase.HttpCallback {

    public final MissionEntryTask owner;

    public EntryResponseHandler(MissionEntryTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(final String responseBody, final long requestCode) {
        Logger.log(MissionEntryTask.TAG, Log.DEBUG, "onSuccess() responseBody = " + responseBody);
        Logger.log(MissionEntryTask.TAG, Log.DEBUG, "onSuccess() requestCode = " + requestCode);
        MarketingManager.getInstance().getMissionStatusOnly(this.owner.serviceId, this.owner.accountId, this.owner.mediaId, false,
                new EntryResultCallback(this.owner, true, responseBody));
    }

    @Override
    public final void onError(final int errorCode, final long requestCode, String responseBody) {
        Logger.log(MissionEntryTask.TAG, Log.DEBUG, "onError() requestCode = " + requestCode);
        Logger.log(MissionEntryTask.TAG, Log.DEBUG, "onError() errorCode = " + errorCode);
        Logger.log(MissionEntryTask.TAG, Log.DEBUG, "onError() responseBody = " + responseBody);
        // Only these three statuses with a non-null body lead to a status lookup. A 500, or a 409
        // with no body, ends the flow here.
        if ((errorCode == 400 || errorCode == 404 || errorCode == 409) && responseBody != null) {
            MarketingManager.getInstance().getMissionStatusOnly(this.owner.serviceId, this.owner.accountId, this.owner.mediaId, false,
                    new EntryResultCallback(this.owner, false, responseBody));
        } else {
            this.owner.callback.onError(MissionEntryError.MissionEntryErrorCodeType.ERROR_OTHER, "Failed to get responseBody.");
        }
    }
}
