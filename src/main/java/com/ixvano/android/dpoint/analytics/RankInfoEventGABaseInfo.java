/*
 * Builds an AnalyticsInfo for a rank-information event by copying six rank-related dimensions out
 * of a given list. Each key is looked up in turn and re-added under the same key only when its
 * value is non-empty. The result therefore holds between zero and six dimensions, in a fixed
 * order, and other keys in the input are dropped.
 */
package com.ixvano.android.dpoint.analytics;

import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;

public class RankInfoEventGABaseInfo extends FireBaseAnalyticsInfo {

    protected RankInfoEventGABaseInfo() {
        // The cast fixes which superclass constructor overload receives the null argument.
        super((String) null);
    }

    /**
     * The category, label and action arguments go to AnalyticsInfo unchanged and in the same
     * order.
     */
    public static AnalyticsInfo createRankEventInfo(String category, String label, String action, ArrayList<CustomDimensionData> customDimensionDatas) {
        AnalyticsInfo data = new AnalyticsInfo(category, label, action);

        String dimensionValue;

        //コンテンツID
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CONTENTS_ID.getKey());
        // TextUtils.isEmpty is true for both null and "", so a missing ID and an empty one are
        // treated alike.
        if (!TextUtils.isEmpty(dimensionValue)) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.CONTENTS_ID.getKey(), dimensionValue));
        }

        //前回ランク
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.PREVIOUS_RANK.getKey());
        if (!TextUtils.isEmpty(dimensionValue)) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.PREVIOUS_RANK.getKey(), dimensionValue));
        }

        //現在ランク
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CURRENT_RANK.getKey());
        if (!TextUtils.isEmpty(dimensionValue)) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.CURRENT_RANK.getKey(), dimensionValue));
        }

        //次回ランク
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.NEXT_RANK.getKey());
        if (!TextUtils.isEmpty(dimensionValue)) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.NEXT_RANK.getKey(), dimensionValue));
        }

        //次回UPランク
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.NEXT_UP_RANK.getKey());
        if (!TextUtils.isEmpty(dimensionValue)) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.NEXT_UP_RANK.getKey(), dimensionValue));
        }

        //ランクUP達成ポイント数
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.RANK_UP_POINT.getKey());
        // If only CURRENT_RANK and RANK_UP_POINT are non-empty, the result holds just those two,
        // in that order.
        if (!TextUtils.isEmpty(dimensionValue)) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.RANK_UP_POINT.getKey(), dimensionValue));
        }
        return data;
    }
}
