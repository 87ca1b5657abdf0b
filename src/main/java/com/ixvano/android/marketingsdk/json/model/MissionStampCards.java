/*
 * Stamp card view of one mission. It lets mission data be presented in the same shape as a card
 * from the stamp server. A card is built either by Gson from a stamp response or by convertObject,
 * which copies from a MissionGroup and a Mission and marks the card as coming from the mission
 * server. convertObject overwrites fields on this instance and returns it, so it is meant to be
 * chained on a new object. mRepCardId, mMidRewards and mStoreSpecifyFlg are never set by
 * convertObject, so converted cards keep null, null and false for them.
 */
package com.ixvano.android.marketingsdk.json.model;

import util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MissionStampCards {

    /**
     * These are the values for mResponseServerType. 0 is also the int default, so a Gson-parsed
     * card without "responseServerType" reads as a stamp server card, while convertObject writes
     * 1.
     */
    public static final int RESPONSE_STAMP_SERVER_TYPE = 0;
    public static final int RESPONSE_MISSION_SERVER_TYPE = 1;
    public static final String RESPONSE_MISSION_SERVER_MEDIA_ID = "02";
    public static final String RESPONSE_MISSION_SERVER_SERVICE_ID = "a2";

    @SerializedName("weldeTorId")
    private String mWeldeTorId;

    @SerializedName("weldeTorBaseInfo")
    private WeldeTorBaseInfo mWeldeTorBaseInfo;

    @SerializedName("stampDispInfo")
    private StampDispInfo mStampDispInfo;

    @SerializedName("repCardId")
    private String mRepCardId;

    @SerializedName("missionGroupId")
    private String mMissionGroupId;

    @SerializedName("rewardKind")
    private int mRewardKind;

    @SerializedName("rewardPattern")
    private List<MissionStampRewardPattern> mRewardPattern;

    @SerializedName("midRewards")
    private List<MidRewards> mMidRewards;

    @SerializedName("achievementConditionList")
    private List<MissionStampAchievementCondition> mStampAchievementConditionList;

    @SerializedName("storeSpecifyFlg")
    private boolean mStoreSpecifyFlg;

    @SerializedName("extentionItems")
    private String mExtentionItems;

    /**
     * Holds one of the two server type constants above and can be overwritten through
     * setResponseType.
     */
    @SerializedName("responseServerType")
    private int mResponseServerType;

    @SerializedName("activationStatus")
    private int mActivationStatus;

    @SerializedName("genericTextTitle")
    private String mGenericTextTitle;

    @SerializedName("linkButtonWord")
    private String mLinkButtonWord;

    /**
     * This no-argument constructor is what convertObject chaining and
     * MissionStampCardsAcceptModel.createOnlyWithResponseType use.
     */
    public MissionStampCards() {

    }

    /**
     * The mission id becomes the card's weldeTor id, and the base and display info objects are
     * each built from the same group and mission. mission and group are dereferenced immediately,
     * so both must be non-null.
     */
    public MissionStampCards convertObject(MissionGroup group, Mission mission) {
        mWeldeTorId = mission.getMissionId();
        mWeldeTorBaseInfo = new WeldeTorBaseInfo().convertObject(mission);
        mStampDispInfo = new StampDispInfo().convertObject(group, mission);
        mMissionGroupId = group.getMissionGroupId();
        mRewardKind = mission.getRewardKind();

        MissionReward missionReward = mission.getReward();
        // The pattern list is created only when both the reward and its pattern list exist.
        // Otherwise mRewardPattern stays null rather than empty, and readers must handle null.
        if (missionReward != null) {
            List<MissionRewardPattern> missionRewardPatternList = missionReward.getRewardPattern();
            if (missionRewardPatternList != null) {
                mRewardPattern = new ArrayList<>();
                for (MissionRewardPattern pattern : missionRewardPatternList) {
                    MissionStampRewardPattern rewardPattern = JsonParser.convert(pattern, MissionStampRewardPattern.class);
                    // Patterns that JsonParser.convert turns into null are dropped, so three
                    // source patterns with one failed conversion leave two entries.
                    if (rewardPattern != null) {
                        mRewardPattern.add(rewardPattern);
                    }
                }
            }
        }

        // Same handling as the reward patterns: the list stays null when the mission has no
        // condition list, and failed conversions are dropped.
        List<MissionAchievementCondition> achievementConditionList = mission.getAchievementConditionList();
        if (achievementConditionList != null) {
            mStampAchievementConditionList = new ArrayList<>();
            for (MissionAchievementCondition achievementCondition : achievementConditionList) {
                MissionStampAchievementCondition achievementConditionWrapper = JsonParser.convert(achievementCondition, MissionStampAchievementCondition.class);
                if (achievementConditionWrapper != null) {
                    mStampAchievementConditionList.add(achievementConditionWrapper);
                }
            }
        }
        mExtentionItems = mission.getExtentionItems();
        // This marks the card as built from mission data, so it can be told apart from cards
        // parsed from the stamp server.
        mResponseServerType = RESPONSE_MISSION_SERVER_TYPE;
        mActivationStatus = mission.getActivationStatus();
        mGenericTextTitle = mission.getGenericTextTitle();
        mLinkButtonWord = mission.getLinkButtonWord();
        return this;
    }

    public int getActivationStatus() {
        return mActivationStatus;
    }

    public String getExtentionItems() {
        return mExtentionItems;
    }

    public String getGenericTextTitle() {
        return mGenericTextTitle;
    }

    public String getLinkButtonWord() {
        return mLinkButtonWord;
    }

    public List<MidRewards> getMidRewards() {
        return mMidRewards;
    }

    public String getMissionGroupId() {
        return mMissionGroupId;
    }

    public List<MissionStampAchievementCondition> getMissionStampAchievementConditionList() {
        return mStampAchievementConditionList;
    }

    public String getRepCardId() {
        return mRepCardId;
    }

    public int getResponseServerType() {
        return mResponseServerType;
    }

    public int getRewardKind() {
        return mRewardKind;
    }

    public List<MissionStampRewardPattern> getRewardPattern() {
        return mRewardPattern;
    }

    public WeldeTorBaseInfo getWeldeTorBaseInfo() {
        return mWeldeTorBaseInfo;
    }

    public String getWeldeTorId() {
        return mWeldeTorId;
    }

    public StampDispInfo getStampDispInfo() {
        return mStampDispInfo;
    }

    public boolean getStoreSpecifyFlg() {
        return mStoreSpecifyFlg;
    }

    public void setExtentionItems(String extentionItems) {
        mExtentionItems = extentionItems;
    }

    /**
     * MissionStampCardsAcceptModel calls this to relabel every card it holds, or to tag a blank
     * placeholder card.
     */
    public void setResponseType(int responseServerType) {
        mResponseServerType = responseServerType;
    }

}
