/*
 * Holds one flattened judgement record for a mission operation. It carries an operate kind, a term
 * window given as start and end strings, integer mission and activation status codes, a key and
 * value pair, an OperateType, the mission id, a content version range, and a match flag. Gson maps
 * each field to the JSON name in its SerializedName annotation, so renaming a Java field keeps the
 * wire format, while editing an annotation changes it. The constructor fills every field except
 * the match flag. Setters cover most fields, but not the two content version bounds, so those can
 * change only through the constructor or Gson.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.ixvano.android.marketingsdk.enumerate.OperateType;

import com.google.gson.annotations.SerializedName;

public class MissionOperateJudgeInfoFlat {

    /**
     * The argument order differs from the field order: inKind lands in mOperateKind, the two ints
     * go mission status first and activation status second, and the versions go max first and min
     * second, so swapped arguments compile silently.
     */
    public MissionOperateJudgeInfoFlat(String inKind, String inStartTerm, String inEndTerm,
                                       int inMissionStatus, int inActivationStatus, String inKey, String inValue,
                                       OperateType inOperateType, String inMissionId, String inMaxContentVer, String inMinContentVer) {
        mOperateKind = inKind;
        mStartTerm = inStartTerm;
        mEndTerm = inEndTerm;
        mMissionStatus = inMissionStatus;
        mActivationStatus = inActivationStatus;
        mKey = inKey;
        mValue = inValue;
        mOperateType = inOperateType;
        mMissionId = inMissionId;
        mMaxContentVer = inMaxContentVer;
        mMinContentVer = inMinContentVer;
    }


    @SerializedName("operateKind")
    private String mOperateKind;
    @SerializedName("startTerm")
    private String mStartTerm;
    @SerializedName("endTerm")
    private String mEndTerm;
    @SerializedName("missionStatus")
    private int mMissionStatus;
    @SerializedName("activationStatus")
    private int mActivationStatus;
    @SerializedName("key")
    private String mKey;
    @SerializedName("value")
    private String mValue;
    @SerializedName("operateType")
    private OperateType mOperateType;
    @SerializedName("missionId")
    private String mMissionId;
    @SerializedName("maxContentVer")
    private String mMaxContentVer;
    @SerializedName("minContentVer")
    private String mMinContentVer;
    /**
     * Left out of the constructor, so a constructed record starts with false here. A Gson-parsed
     * record without "isMatched" also keeps false until setMatched is called.
     */
    @SerializedName("isMatched")
    private boolean mIsMatched;

    public int getActivationStatus() {
        return mActivationStatus;
    }

    public String getEndTerm() {
        return mEndTerm;
    }

    public String getKey() {
        return mKey;
    }

    public String getMaxContentVer() {
        return mMaxContentVer;
    }

    public String getMinContentVer() {
        return mMinContentVer;
    }

    public String getMissionId() {
        return mMissionId;
    }

    public int getMissionStatus() {
        return mMissionStatus;
    }

    public String getOperateKind() {
        return mOperateKind;
    }

    public OperateType getOperateType() {
        return mOperateType;
    }

    public String getStartTerm() {
        return mStartTerm;
    }

    public boolean isMatched() {
        return mIsMatched;
    }

    public String getValue() {
        return mValue;
    }

    public void setActivationStatus(int activationStatus) {
        mActivationStatus = activationStatus;
    }

    public void setEndTerm(String endTerm) {
        mEndTerm = endTerm;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setMatched(boolean isMatched) {
        mIsMatched = isMatched;
    }

    public void setMissionId(String missionId) {
        mMissionId = missionId;
    }

    public void setMissionStatus(int missionStatus) {
        mMissionStatus = missionStatus;
    }

    public void setOperateKind(String kind) {
        mOperateKind = kind;
    }

    public void setOperateType(OperateType operateType) {
        mOperateType = operateType;
    }

    public void setStartTerm(String startTerm) {
        mStartTerm = startTerm;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
