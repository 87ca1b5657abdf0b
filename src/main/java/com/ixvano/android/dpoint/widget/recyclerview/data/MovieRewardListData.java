/*
 * Wraps a list of MovieRewardData so it can be parceled, and turns a list of mission IDs into the
 * IDs to act on. resolveActive and resolveAll each read the current time once and ask every
 * non-null reward for an ID through getActiveMissionId or getPendingMissionId, so all rewards are
 * judged against the same instant. The list is parceled as a typed list and rebuilt through
 * MovieRewardData.CREATOR.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * MovieReward一覧を格納するデータクラス
 */
public class MovieRewardListData implements Parcelable {

    /* Parcelableのデフォルト処理 */
    public static final Parcelable.Creator<MovieRewardListData> CREATOR = new Parcelable.Creator<MovieRewardListData>() {
        @Override
        public MovieRewardListData createFromParcel(Parcel in) {
            return new MovieRewardListData(in);
        }

        @Override
        public MovieRewardListData[] newArray(int size) {
            return new MovieRewardListData[size];
        }
    };

    /**
     * リスト表示アイテム
     */
    private final List<MovieRewardData> rewards;

    /**
     * Keeps the caller's list itself, so later changes to that list show here; null is allowed,
     * and getRewards then hands out an empty list.
     */
    public MovieRewardListData(List<MovieRewardData> rewards) {
        this.rewards = rewards;
    }

    /**
     * Parcel用のコンストラクタ
     *
     * @param in Parcelオブジェクト
     */
    private MovieRewardListData(Parcel in) {
        this.rewards = in.createTypedArrayList(MovieRewardData.CREATOR);
    }

    public List<String> resolveActive(List<String> missionIds) {
        // 結果リスト
        List<String> result = new ArrayList<>();

        if (CollectionUtils.isEmpty(rewards) || CollectionUtils.isEmpty(missionIds)) {
            return result;
        }

        // 現在時刻の取得
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Collects each distinct mission ID that belongs to a reward; after the loop, every
        // requested ID not in this list is passed through unchanged. Example: rewards with IDs A
        // and B and missionIds [A, C] give whatever A and B resolve to, followed by C.
        List<String> ignoreList = new ArrayList<>();
        for (MovieRewardData reward : rewards) {
            if (reward == null) {
                continue;
            }
            String cardId = reward.getMissionId();
            if (TextUtils.isEmpty(cardId)) {
                continue;
            }
            if (!ignoreList.contains(cardId)) {
                ignoreList.add(cardId);
            }
            String targetId = reward.getActiveMissionId(missionIds, currentTime);
            if (!TextUtils.isEmpty(targetId)) {
                result.add(targetId);
            }
        }

        // When no reward has a non-empty mission ID, the loop added nothing, so the result is
        // empty even if missionIds was not.
        if (CollectionUtils.isEmpty(ignoreList)) {
            return result;
        }
        // Passed-through IDs keep the order of missionIds and follow the rewards' IDs; duplicates
        // in missionIds are kept.
        for (String key : missionIds) {
            if (!ignoreList.contains(key)) {
                result.add(key);
            }
        }

        return result;
    }

    public List<String> resolveAll(List<String> missionIds) {
        // 結果リスト
        List<String> result = new ArrayList<>();
        if (rewards == null) {
            return result;
        }

        // 現在時刻の取得
        long currentTime = Calendar.getInstance().getTimeInMillis();
        for (MovieRewardData reward : rewards) {
            if (reward == null) {
                continue;
            }
            // A null answer from any reward discards everything with an immutable empty list,
            // while an empty string only skips that reward.
            String targetId = reward.getPendingMissionId(missionIds, currentTime);
            if (targetId == null) {
                // nullの場合は空リストを返す
                return Collections.emptyList();
            }
            if (!TextUtils.isEmpty(targetId)) {
                result.add(targetId);
            }
        }

        return result;
    }

    public List<MovieRewardData> getRewards() {
        // The new list for a null field is not stored, so adding to it does not change this
        // object.
        return rewards == null ? new ArrayList<>() : rewards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.rewards);
    }
}
