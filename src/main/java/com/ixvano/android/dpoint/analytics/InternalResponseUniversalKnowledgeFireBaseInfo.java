/*
 * Builds the internal_response_universal_knowledge analytics event from a generic AnalyticsInfo.
 * The static create method maps the action and label to the action and status_code parameters. It
 * pulls four more values from the custom dimensions by fixed index, then passes the ordered list
 * to the private constructor, which is the only way to get an instance.
 */
package com.ixvano.android.dpoint.analytics;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;

public class InternalResponseUniversalKnowledgeFireBaseInfo extends FireBaseAnalyticsInfo {

    private InternalResponseUniversalKnowledgeFireBaseInfo(@NonNull List<CustomParameterData> customParameterDataList) {
        super("internal_response_universal_knowledge", customParameterDataList);
    }

    static InternalResponseUniversalKnowledgeFireBaseInfo create(@NonNull AnalyticsInfo analyticsInfo) {
        List<CustomParameterData> customParameterDataList = new ArrayList<>();
        customParameterDataList.add(new CustomParameterData("action", analyticsInfo.action));
        customParameterDataList.add(new CustomParameterData("status_code", analyticsInfo.label));
        // Each of these four lookups reads the custom dimension stored at the given index of
        // analyticsInfo.customDimensions. The list order here is the order in which the parameters
        // are handed to the event.
        customParameterDataList.add(new CustomParameterData("cookie_dpo_spsp", CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, 100)));
        customParameterDataList.add(new CustomParameterData("cookie_dpo_spsp2", CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, 101)));
        customParameterDataList.add(new CustomParameterData("url", CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, 102)));
        customParameterDataList.add(new CustomParameterData("timing", CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, 103)));

        return new InternalResponseUniversalKnowledgeFireBaseInfo(customParameterDataList);
    }
}
