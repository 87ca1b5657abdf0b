/*
 * Builds the parameter list for the "screen" analytics event from a screen name and a list of
 * custom dimensions. The factory fills fourteen fixed parameter names: one for the screen name and
 * thirteen for dimension values looked up by CustomDimensionKey. It hands the list to the
 * superclass together with the event name. The class and its factory are package-private, so only
 * code in this package can create screen events.
 */
package com.ixvano.android.dpoint.analytics;

import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;

class ScreenFireBaseInfo extends FireBaseAnalyticsInfo {

    private ScreenFireBaseInfo(List<CustomParameterData> c) {
        super("screen", c);
    }

    /**
     * Every entry is added unconditionally, so the list always has fourteen entries in this order.
     * A dimension absent from the input still yields its named entry, holding whatever the lookup
     * returned.
     */
    static ScreenFireBaseInfo createScreen(String category, ArrayList<CustomDimensionData> customDimensionDatas) {
        List<CustomParameterData> c = new ArrayList<>();
        // The category argument becomes the screen name; no label or action is recorded for this
        // event.
        c.add(new CustomParameterData("current_screen_name", category));
        c.add(new CustomParameterData("ContentsID", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CONTENTS_ID.getKey())));
        c.add(new CustomParameterData("ScreenTitle", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.SCREEN_TITLE.getKey())));
        c.add(new CustomParameterData("CouponType", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.COUPON_TYPE.getKey())));
        c.add(new CustomParameterData("RewardKind", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.REWARD_KIND.getKey())));
        c.add(new CustomParameterData("AffiliatedStoreKind", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.AFFILIATED_STORE_KIND.getKey())));
        c.add(new CustomParameterData("ReceiptPermissionDisplay", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.RECEIPT_PERMISSION_DISPLAY.getKey())));
        c.add(new CustomParameterData("SearchType", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.SEARCH_TYPE.getKey())));
        c.add(new CustomParameterData("PointBackEntryStatus", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.POINT_BACK_ENTRY_STATUS.getKey())));
        // Only three rank values are sent here; NextUpRank and RankUpPoint appear in transition
        // events but not in screen events.
        c.add(new CustomParameterData("PreviousRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.PREVIOUS_RANK.getKey())));
        c.add(new CustomParameterData("CurrentRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.CURRENT_RANK.getKey())));
        c.add(new CustomParameterData("NextRank", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.NEXT_RANK.getKey())));
        c.add(new CustomParameterData("FCFSCouponTabType", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.FC_FS_COUPON_TAB_TYPE.getKey())));
        c.add(new CustomParameterData("ShoppingStampSettingStatus", CustomDimensionData.getCustomDimensionData(customDimensionDatas, CustomDimensionKey.SHOPPING_STAMP_SETTING_STATUS.getKey())));
        return new ScreenFireBaseInfo(c);
    }
}
