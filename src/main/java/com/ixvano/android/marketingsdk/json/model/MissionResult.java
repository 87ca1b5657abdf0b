/*
 * Carries the outcome of a mission request: a success flag, a media and service id array, an
 * optional error code and cause, and the MissionAcceptModel that came back. The short constructor
 * leaves errorCode and errorCause null, and the long one sets both. getErrorCause and
 * setErrorCause override BaseModel, so code that holds this object as a BaseModel reads and writes
 * the errorCause field declared here.
 */
package com.ixvano.android.marketingsdk.json.model;

public class MissionResult extends BaseModel {

    private boolean isSuccess;
    /**
     * The array reference is stored and returned as is, so later writes by the caller into the
     * array show through getMediaIdAndServiceId.
     */
    private String[] mediaIdAndServiceId;
    private String errorCode;
    private String errorCause;
    private MissionAcceptModel missionAcceptModel;

    /**
     * Error code and cause stay null here, so callers reading them after a success must allow
     * null.
     */
    public MissionResult(
            String[] mediaIdAndServiceId,
            boolean isSuccess,
            MissionAcceptModel missionAcceptModel) {
        this.mediaIdAndServiceId = mediaIdAndServiceId;
        this.isSuccess = isSuccess;
        this.missionAcceptModel = missionAcceptModel;
    }

    public MissionResult(
            String[] mediaIdAndServiceId,
            boolean isSuccess,
            String errorCode,
            String errorCause,
            MissionAcceptModel missionAcceptModel) {
        this.mediaIdAndServiceId = mediaIdAndServiceId;
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
        this.errorCause = errorCause;
        this.missionAcceptModel = missionAcceptModel;
    }

    @Override
    public String getErrorCause() {
        return errorCause;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String[] getMediaIdAndServiceId() {
        return mediaIdAndServiceId;
    }

    public MissionAcceptModel getMissionAcceptModel() {
        return missionAcceptModel;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public void setErrorCause(String errorCause) {
        this.errorCause = errorCause;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMediaIdAndServiceId(String[] mediaIdAndServiceId) {
        this.mediaIdAndServiceId = mediaIdAndServiceId;
    }

    public void setMissionAcceptModel(MissionAcceptModel missionAcceptModel) {
        this.missionAcceptModel = missionAcceptModel;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
