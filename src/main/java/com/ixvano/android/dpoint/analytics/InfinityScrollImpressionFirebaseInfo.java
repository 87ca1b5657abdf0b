/*
 * Builds the "event_impression" parameters for an item in an infinite-scroll list, tagged with the
 * fixed label "IS". Link details are derived from the given URL, and the remaining entries come
 * from the supplied ImpressionInfo. Items that are not image banners get two extra ImpressionInfo
 * entries.
 */
package com.ixvano.android.dpoint.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.ixvano.android.dpoint.data.CustomParameterData;

import tracking.ImpressionInfo;

import java.util.ArrayList;
import java.util.List;

public class InfinityScrollImpressionFirebaseInfo extends FireBaseAnalyticsInfo {

    private InfinityScrollImpressionFirebaseInfo(List<CustomParameterData> customParameterDatas) {
        super("event_impression", customParameterDatas);
    }

    public static InfinityScrollImpressionFirebaseInfo createImpression(String category,
                                                                        String linkUrl,
                                                                        String contentPostion,
                                                                        boolean imageBanner,
                                                                        ImpressionInfo impressionInfo) {
        List<CustomParameterData> c = new ArrayList<>();
        c.add(new CustomParameterData("current_screen_name", category));
        c.add(new CustomParameterData("event_label", "IS"));
        // Link parameters are recorded only for http or https links; an empty URL or any other
        // scheme adds none of the three link entries. TextUtils.equals compares the scheme
        // case-sensitively.
        if (!TextUtils.isEmpty(linkUrl)) {
            Uri uri = Uri.parse(linkUrl);
            if (TextUtils.equals("http", uri.getScheme()) || TextUtils.equals("https", uri.getScheme())) {
                c.add(new CustomParameterData("cd_LinkURL", linkUrl));
                // For a link whose query is "a=1&b=2", cd_LinkURLParameter is "a=1&b=2". A link
                // without a query or host skips that entry.
                if (uri.getQuery() != null) {
                    c.add(new CustomParameterData("cd_LinkURLParameter", uri.getQuery()));
                }
                if (uri.getHost() != null) {
                    c.add(new CustomParameterData("cd_ImpThroughDomain", uri.getHost()));
                }
            }
        }
        // Added even when contentPostion is null, unlike the link entries above.
        c.add(new CustomParameterData("ContentsPosition", contentPostion));
        c.add(impressionInfo.getCommonParameter());
        c.add(impressionInfo.getCommonDetailParameter());
        // Image banners carry no text parameters
        if (!imageBanner) {
            c.add(impressionInfo.getNonBannerParameter());
            c.add(impressionInfo.getNonBannerDetailParameter());
        }
        return new InfinityScrollImpressionFirebaseInfo(c);
    }
}
