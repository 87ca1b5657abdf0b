/*
 * Finishes a mission entry once the mission status has been fetched. It finds the entered
 * mission's entry time in the returned groups, then turns the saved entry response body into the
 * result for the owner's EntryCallback. If the entry request succeeded, the body is parsed as an
 * entry result. If it failed, the body is checked for an "entryResult" or "error" key to choose
 * between success and a mapped error code. A failed status lookup, or a body that cannot be
 * parsed, is reported as ERROR_OTHER.
 */
package app.mission;

import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionEntryError;
import com.ixvano.android.marketingsdk.json.model.MissionEntryErrorModel;
import com.ixvano.android.marketingsdk.json.model.MissionEntryResultModel;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import util.CollectionUtils2;
import util.JsonParser;

import java.util.List;

public final class EntryResultCallback implements MarketingManager.MissionAcceptCallback {

    public final MissionEntryTask owner;
    /**
     * True when the entry POST succeeded. False when the body came from the 400/404/409 error
     * path, which changes how responseBody is read.
     */
    public final boolean isSuccess;
    public final String responseBody;

    public EntryResultCallback(MissionEntryTask owner, boolean isSuccess, String responseBody) {
        this.owner = owner;
        this.isSuccess = isSuccess;
        this.responseBody = responseBody;
    }

    @Override
    public final void onSuccess(MissionAcceptModel model) {
        if (model != null) {
            // Stays empty when no mission in the status response has the owner's missionId, so the
            // result then carries an empty entry time.
            String entryDateTime = "";
            List<MissionGroup> missionGroups = model.getMissionGroup();

            if (!CollectionUtils2.isEmpty(missionGroups)) {
                for (MissionGroup mg : missionGroups) {
                    List<Mission> missions = mg.getMission();

                    if (!CollectionUtils2.isEmpty(missions)) {
                        for (Mission mission : missions) {
                            if (this.owner.missionId.equals(mission.getMissionId())) {
                                entryDateTime = mission.getEntryDateTime();
                                break;
                            }
                        }
                    }
                }
            }

            if (!isSuccess) {
                if (this.responseBody != null) {
                    // An error status whose body holds an "entryResult" key is still reported to
                    // the caller as a successful entry, with the entry time filled in.
                    if (this.responseBody.contains("\"entryResult\"")) {
                        MissionEntryResultModel resModel = JsonParser.fromJson(this.responseBody, MissionEntryResultModel.class);
                        if (resModel != null) {
                            resModel.setEntryDateTime(entryDateTime);
                            this.owner.callback.onSuccess(resModel);
                            return;
                        }
                    } else if (this.responseBody.contains("\"error\"")) {
                        MissionEntryErrorModel missionModel = JsonParser.fromJson(this.responseBody, MissionEntryErrorModel.class);
                        if (missionModel != null) {
                            String errorCodeStr = missionModel.getError().getCode();
                            String errorMessage = missionModel.getError().getMessage();
                            // toEnum maps the server's error code string to the SDK enum. The
                            // server's message is passed on unchanged.
                            MissionEntryError.MissionEntryErrorCodeType errorCodeType = MissionEntryError.MissionEntryErrorCodeType.toEnum(errorCodeStr);
                            this.owner.callback.onError(errorCodeType, errorMessage);
                            return;
                        }
                    }
                }
                // Reached when the body is null, has neither key, or fails to parse.
                this.owner.callback.onError(MissionEntryError.MissionEntryErrorCodeType.ERROR_OTHER, "Failed to get responseBody.");
            } else {
                MissionEntryResultModel resModel = JsonParser.fromJson(this.responseBody, MissionEntryResultModel.class);
                if (resModel != null) {
                    resModel.setEntryDateTime(entryDateTime);
                    this.owner.callback.onSuccess(resModel);
                } else {
                    this.owner.callback.onError(MissionEntryError.MissionEntryErrorCodeType.ERROR_OTHER, "Failed to get responseBody.");
                }
            }
        } else {
            this.owner.callback.onError(MissionEntryError.MissionEntryErrorCodeType.ERROR_OTHER, "Failed to getMissionStatus.");
        }
    }

    @Override
    public final void onError(String errorCode, String errorMessage, MissionAcceptModel model) {
        // The lookup's own code, message and model are dropped, so the caller only learns that the
        // status lookup failed.
        this.owner.callback.onError(MissionEntryError.MissionEntryErrorCodeType.ERROR_OTHER, "Failed to getMissionStatus.");
    }
}
