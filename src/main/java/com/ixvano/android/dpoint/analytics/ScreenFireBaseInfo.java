package com.ixvano.android.dpoint.analytics;

import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpoint.enumerate.AnalyticsDimension;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the "screen" event from the screen category and its custom dimensions.
 */
class ScreenFireBaseInfo extends FireBaseAnalyticsInfo {

    private ScreenFireBaseInfo(List<CustomParameterData> c) {
        super("screen", c);
    }

    /**
     * Adds every parameter unconditionally, one per dimension key, in this order. Rank data stops
     * at next rank: NextUpRank and RankUpPoint are read only by the transition and notification
     * builders. The block title and order parameters are also transition only.
     */
    static ScreenFireBaseInfo createScreen(String category, ArrayList<CustomDimensionData> customDimensionDatas) {
        List<CustomParameterData> c = new ArrayList<>();
        c.add(new CustomParameterData("current_screen_name", category));
        // ContentsID is always the second entry, after current_screen_name.
        c.add(new CustomParameterData("ContentsID", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.CONTENTS_ID.getKey())));
        c.add(new CustomParameterData("ScreenTitle", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.SCREEN_TITLE.getKey())));
        c.add(new CustomParameterData("CouponType", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.COUPON_TYPE.getKey())));
        c.add(new CustomParameterData("RewardKind", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.REWARD_KIND.getKey())));
        c.add(new CustomParameterData("AffiliatedStoreKind", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.AFFILIATED_STORE_KIND.getKey())));
        c.add(new CustomParameterData("ReceiptPermissionDisplay", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.RECEIPT_PERMISSION_DISPLAY.getKey())));
        c.add(new CustomParameterData("SearchType", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.SEARCH_TYPE.getKey())));
        c.add(new CustomParameterData("PointBackEntryStatus", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.POINT_BACK_ENTRY_STATUS.getKey())));
        c.add(new CustomParameterData("PreviousRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.PREVIOUS_RANK.getKey())));
        c.add(new CustomParameterData("CurrentRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.CURRENT_RANK.getKey())));
        c.add(new CustomParameterData("NextRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.NEXT_RANK.getKey())));
        c.add(new CustomParameterData("FCFSCouponTabType", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.FC_FS_COUPON_TAB_TYPE.getKey())));
        c.add(new CustomParameterData("ShoppingStampSettingStatus", CustomDimensionData.getCustomDimensionData(customDimensionDatas, AnalyticsDimension.SHOPPING_STAMP_SETTING_STATUS.getKey())));
        return new ScreenFireBaseInfo(c);
    }
}
