/*
 * Stamp-card response wrapper around a list of MissionStampCards. The list is filled by Gson from
 * a stamp response, by converting a MissionAcceptModel, or by building placeholder lists.
 * containsData treats a null list and an empty list alike, and both convertFromMissionData and
 * callers use it to decide whether anything was found.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MissionStampCardsAcceptModel extends StampBaseModel {
    @SerializedName("stampCards")
    private List<MissionStampCards> mMissionStampCards;

    public boolean containsData() {
        return !CollectionUtils.isEmpty(mMissionStampCards);
    }

    /**
     * Returns null when the response or its group list is null, or when no card results. Null
     * groups, groups with no missions, and null missions are skipped. Example: groups [null, g]
     * where g holds missions [null, m] give one card, and the method returns this. The list is
     * replaced before the final check, so a null return can still leave this object holding an
     * empty list.
     */
    public MissionStampCardsAcceptModel convertFromMissionData(MissionAcceptModel response) {
        if (response == null) {
            return null;
        }
        List<MissionGroup> missionGroups = response.getMissionGroup();
        if (missionGroups == null) {
            return null;
        }
        mMissionStampCards = new ArrayList<>();
        for (MissionGroup missionGroup: missionGroups) {
            if (missionGroup == null) {
                continue;
            }
            List<Mission> missions = missionGroup.getMission();
            if (CollectionUtils.isEmpty(missions)) {
                continue;
            }
            for (Mission mission: missions) {
                if (mission == null) {
                    continue;
                }
                mMissionStampCards.add(new MissionStampCards().convertObject(missionGroup, mission));
            }
        }
        return containsData() ? this : null;
    }

    /**
     * Builds a list with one otherwise blank card that carries only the given response type, so
     * containsData reports true even though the card has no mission data.
     */
    public MissionStampCardsAcceptModel createOnlyWithResponseType(int value) {
        mMissionStampCards = new ArrayList<>();
        MissionStampCards card = new MissionStampCards();
        card.setResponseType(value);
        mMissionStampCards.add(card);
        return this;
    }

    /**
     * Leaves an empty, non-null list, so containsData reports false while getMissionStampCards
     * returns a list rather than null.
     */
    public MissionStampCardsAcceptModel createWithEmptyWeldeTor() {
        mMissionStampCards = new ArrayList<>();
        return this;
    }

    public List<MissionStampCards> getMissionStampCards() {
        return mMissionStampCards;
    }

    public void setMissionStampCards(List<MissionStampCards> missionStampCards) {
        mMissionStampCards = missionStampCards;
    }

    /**
     * Relabels every non-null card. A null or empty list makes this a no-op.
     */
    public void setResponseType(int value) {
        if (CollectionUtils.isEmpty(mMissionStampCards)) {
            return;
        }
        for (MissionStampCards card: mMissionStampCards) {
            if (card == null) {
                continue;
            }
            card.setResponseType(value);
        }
    }
}
