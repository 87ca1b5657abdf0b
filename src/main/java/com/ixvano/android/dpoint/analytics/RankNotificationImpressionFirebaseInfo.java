/*
 * Builds the "event_impression" parameters for a rank notification. The screen name, label and
 * full link come first. The query and host parsed from the link follow, then six rank values
 * looked up by key in the given dimension list.
 */
package com.ixvano.android.dpoint.analytics;

import android.net.Uri;

import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;

public class RankNotificationImpressionFirebaseInfo extends FireBaseAnalyticsInfo {

    private RankNotificationImpressionFirebaseInfo(List<CustomParameterData> customParameterDatas) {
        super("event_impression", customParameterDatas);
    }

    /**
     * cd_LinkURL is added for any linkUrl value, whatever its scheme, unlike the infinite-scroll
     * impression builder.
     */
    public static RankNotificationImpressionFirebaseInfo createRankNotificationImpression(String category,
                                                                                          String label,
                                                                                          String linkUrl,
                                                                                          ArrayList<CustomDimensionData> customDimensionDatas) {
        List<CustomParameterData> c = new ArrayList<>();
        c.add(new CustomParameterData("current_screen_name", category));
        c.add(new CustomParameterData("event_label", label));
        // The link is parsed after cd_LinkURL is added, so cd_LinkURL comes before the derived
        // entries in the list.
        c.add(new CustomParameterData("cd_LinkURL", linkUrl));
        Uri uri = Uri.parse(linkUrl);
        // A link with no '?' part has a null query and gets no cd_LinkURLParameter. Likewise, a
        // relative link has no host and gets no cd_ImpThroughDomain.
        if (uri.getQuery() != null) {
            c.add(new CustomParameterData("cd_LinkURLParameter", uri.getQuery()));
        }
        if (uri.getHost() != null) {
            c.add(new CustomParameterData("cd_ImpThroughDomain", uri.getHost()));
        }
        // These six entries are added whatever the lookups return, so every impression carries the
        // same rank parameter names.
        c.add(new CustomParameterData("ContentsID", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CONTENTS_ID.getKey())));
        c.add(new CustomParameterData("PreviousRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.PREVIOUS_RANK.getKey())));
        c.add(new CustomParameterData("CurrentRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CURRENT_RANK.getKey())));
        c.add(new CustomParameterData("NextRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.NEXT_RANK.getKey())));
        c.add(new CustomParameterData("NextUpRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.NEXT_UP_RANK.getKey())));
        c.add(new CustomParameterData("RankUpPoint", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.RANK_UP_POINT.getKey())));
        return new RankNotificationImpressionFirebaseInfo(c);
    }
}
