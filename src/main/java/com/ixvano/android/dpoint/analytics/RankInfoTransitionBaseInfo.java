/*
 * Builds an AnalyticsInfo for a rank-information screen transition, copying the same six rank
 * dimensions as the event builder. Each key is read from the input list and re-added under the
 * same key only if its value is neither null nor empty, so absent ranks leave no entry in the
 * result. The output order follows the order of the checks, not the order of the input list.
 */
package com.ixvano.android.dpoint.analytics;

import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;

public class RankInfoTransitionBaseInfo extends FireBaseAnalyticsInfo {

    protected RankInfoTransitionBaseInfo() {
        // The cast fixes which superclass constructor overload receives the null argument.
        super((String) null);
    }

    public static AnalyticsInfo createRankTransitionInfo(String category, String label, String action, ArrayList<CustomDimensionData> customDimensionDatas) {
        // Arguments go to AnalyticsInfo in category, label, action order.
        AnalyticsInfo data = new AnalyticsInfo(category, label, action);

        String dimensionValue;

        //コンテンツID
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CONTENTS_ID.getKey());
        // Both tests reject null, and together they skip null and zero-length values alike.
        if ((dimensionValue != null) && (!TextUtils.isEmpty(dimensionValue))) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.CONTENTS_ID.getKey(), dimensionValue));
        }

        //前回ランク
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.PREVIOUS_RANK.getKey());
        if ((dimensionValue != null) && (!TextUtils.isEmpty(dimensionValue))) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.PREVIOUS_RANK.getKey(), dimensionValue));
        }

        //現在ランク
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CURRENT_RANK.getKey());
        // A value of "0" is not empty, so it is still copied.
        if ((dimensionValue != null) && (!TextUtils.isEmpty(dimensionValue))) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.CURRENT_RANK.getKey(), dimensionValue));
        }

        //次回ランク
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.NEXT_RANK.getKey());
        if ((dimensionValue != null) && (!TextUtils.isEmpty(dimensionValue))) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.NEXT_RANK.getKey(), dimensionValue));
        }

        //次回UPランク
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.NEXT_UP_RANK.getKey());
        if ((dimensionValue != null) && (!TextUtils.isEmpty(dimensionValue))) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.NEXT_UP_RANK.getKey(), dimensionValue));
        }

        //ランクUP達成ポイント数
        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.RANK_UP_POINT.getKey());
        if ((dimensionValue != null) && (!TextUtils.isEmpty(dimensionValue))) {
            // When every value is empty, the returned info has no dimensions but still carries
            // category, label and action.
            data.addDimension(new CustomDimensionData(CustomDimensionKey.RANK_UP_POINT.getKey(), dimensionValue));
        }
        return data;
    }
}
