/*
 * Builds the parameter list for the "event_indirecttransition" analytics event from an
 * AnalyticsInfo. create copies category, action and label into fixed parameter names and pulls
 * seven values out of the info's custom dimension list by CustomDimensionKey. It derives the
 * clicked store ID through resolveStoreId, then hands the list to the superclass constructor with
 * the event name.
 */
package com.ixvano.android.dpoint.analytics;

import android.text.TextUtils;

import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;

class IndirectTransitionFireBaseInfo extends FireBaseAnalyticsInfo {
    private IndirectTransitionFireBaseInfo(List<CustomParameterData> c) {
        super("event_indirecttransition", c);
    }

    /**
     * Every entry is added whether or not the lookup returned a value, so each event carries the
     * same eleven parameter names in the same order.
     */
    static IndirectTransitionFireBaseInfo create(final AnalyticsInfo info) {
        List<CustomParameterData> c = new ArrayList<>();
        c.add(new CustomParameterData("current_screen_name", info.category));
        c.add(new CustomParameterData("user_action", info.action));
        c.add(new CustomParameterData("event_label", info.label));
        c.add(new CustomParameterData("ContentsID", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.CONTENTS_ID.getKey())));
        c.add(new CustomParameterData("cd_ClickStoreID", resolveStoreId(info)));
        c.add(new CustomParameterData("CouponType", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.COUPON_TYPE.getKey())));
        c.add(new CustomParameterData("RewardKind", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.REWARD_KIND.getKey())));
        c.add(new CustomParameterData("AffiliatedStoreKind", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.AFFILIATED_STORE_KIND.getKey())));
        c.add(new CustomParameterData("ContentsPosition", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.CONTENTS_POSITION.getKey())));
        c.add(new CustomParameterData("PointBackEntryStatus", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.POINT_BACK_ENTRY_STATUS.getKey())));
        c.add(new CustomParameterData("ISContentsKind", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.IS_CONTENTS_KIND.getKey())));
        return new IndirectTransitionFireBaseInfo(c);
    }

    /**
     * Chooses a store ID. A non-empty info.extra wins outright; otherwise a known prefix is
     * stripped from the CONTENTS_ID dimension. Returns null when both are empty or when no listed
     * prefix matches.
     */
    private static String resolveStoreId(final AnalyticsInfo info) {
        if (!TextUtils.isEmpty(info.extra)) {
            return info.extra;
        }

        final String contentsId = CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.CONTENTS_ID.getKey());
        if (TextUtils.isEmpty(contentsId)) {
            return null;
        }
        // Each substring offset equals its prefix length, so "affiliated_store_id_42" gives "42".
        // A value that is exactly a prefix yields "" rather than null.
        if (contentsId.startsWith("affiliated_store_id_")) {
            return contentsId.substring(20);
        }
        if (contentsId.startsWith("recommend_id_")) {
            return contentsId.substring(13);
        }
        if (contentsId.startsWith("message_id_")) {
            return contentsId.substring(11);
        }

        return null;
    }
}
