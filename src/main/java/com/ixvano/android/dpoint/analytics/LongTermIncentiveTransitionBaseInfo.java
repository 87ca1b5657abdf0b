/*
 * Builds an AnalyticsInfo for a long-term incentive screen transition, keeping from the given
 * dimension list only a non-empty CONTENTS_ID.
 */
package com.ixvano.android.dpoint.analytics;

import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;

public class LongTermIncentiveTransitionBaseInfo extends FireBaseAnalyticsInfo {

    protected LongTermIncentiveTransitionBaseInfo() {
        // The cast fixes which superclass constructor overload receives the null argument.
        super((String) null);
    }

    public static AnalyticsInfo createTransitionInfo(String category, String label, String action, ArrayList<CustomDimensionData> customDimensionDatas) {
        AnalyticsInfo data = new AnalyticsInfo(category, label, action);

        String dimensionValue;

        dimensionValue = CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CONTENTS_ID.getKey());
        // Any other dimensions in the input are dropped; with no usable ID the result holds none.
        if ((dimensionValue != null) && (!dimensionValue.isEmpty())) {
            data.addDimension(new CustomDimensionData(CustomDimensionKey.CONTENTS_ID.getKey(), dimensionValue));
        }

        return data;
    }
}
