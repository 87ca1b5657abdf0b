/*
 * Builds the parameter list for the "event_transition" analytics event from an AnalyticsInfo.
 * createTransition copies category, label and action into the current-screen, destination-screen
 * and user-action names. It then looks up twenty-seven custom dimensions by CustomDimensionKey and
 * adds each under its own parameter name. Only ReceiptPermissionDisplay depends on the destination
 * label, so the list holds twenty-nine or thirty entries in a fixed order.
 */
package com.ixvano.android.dpoint.analytics;

import android.text.TextUtils;

import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;

class TransitionFireBaseInfo extends FireBaseAnalyticsInfo {

    private TransitionFireBaseInfo(List<CustomParameterData> c) {
        super("event_transition", c);
    }

    /**
     * The info's label serves as the destination screen name and is also what selects the browser
     * case below.
     */
    static TransitionFireBaseInfo createTransition(AnalyticsInfo info) {
        List<CustomParameterData> c = new ArrayList<>();
        c.add(new CustomParameterData("current_screen_name", info.category));
        c.add(new CustomParameterData("destination_screen_name", info.label));
        c.add(new CustomParameterData("user_action", info.action));
        // The three link entries are read from dimensions the caller has already split; no URL is
        // parsed here, unlike the impression builders. cd_ClickThroughDomain is fed from the
        // LINK_URL_DOMAIN key.
        c.add(new CustomParameterData("cd_LinkURL", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.LINK_URL.getKey())));
        c.add(new CustomParameterData("cd_LinkURLParameter", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.LINK_URL_PARAMETER.getKey())));
        c.add(new CustomParameterData("cd_ClickThroughDomain", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.LINK_URL_DOMAIN.getKey())));
        c.add(new CustomParameterData("ContentsID", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.CONTENTS_ID.getKey())));
        c.add(new CustomParameterData("LinkTitle", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.LINK_TITLE.getKey())));
        c.add(new CustomParameterData("ModalCheck", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.MODAL_CHECK.getKey())));
        c.add(new CustomParameterData("CouponType", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.COUPON_TYPE.getKey())));
        c.add(new CustomParameterData("RewardKind", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.REWARD_KIND.getKey())));
        c.add(new CustomParameterData("AffiliatedStoreKind", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.AFFILIATED_STORE_KIND.getKey())));
        // When the label equals the browser tracking label, ReceiptPermissionDisplay is left out
        // entirely rather than sent empty, giving twenty-nine entries instead of thirty.
        // TextUtils.equals accepts null on either side, so a null label does not throw.
        if (!TextUtils.equals(info.label, TrackingLabel.BROWSER.getLabel())) {
            c.add(new CustomParameterData("ReceiptPermissionDisplay", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.RECEIPT_PERMISSION_DISPLAY.getKey())));
        }
        c.add(new CustomParameterData("SearchType", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.SEARCH_TYPE.getKey())));
        c.add(new CustomParameterData("ContentsPosition", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.CONTENTS_POSITION.getKey())));
        c.add(new CustomParameterData("PointBackEntryStatus", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.POINT_BACK_ENTRY_STATUS.getKey())));
        // All five rank values are sent, including NextUpRank and RankUpPoint, which the screen
        // event omits.
        c.add(new CustomParameterData("PreviousRank", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.PREVIOUS_RANK.getKey())));
        c.add(new CustomParameterData("CurrentRank", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.CURRENT_RANK.getKey())));
        c.add(new CustomParameterData("NextRank", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.NEXT_RANK.getKey())));
        c.add(new CustomParameterData("NextUpRank", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.NEXT_UP_RANK.getKey())));
        c.add(new CustomParameterData("RankUpPoint", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.RANK_UP_POINT.getKey())));
        // The four block entries form two title/order pairs, parent first and then child. Like the
        // rest, they are added even when the lookup finds nothing.
        c.add(new CustomParameterData("ParentBlockTitle", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.PARENT_BLOCK_TITLE.getKey())));
        c.add(new CustomParameterData("ParentBlockOrder", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.PARENT_BLOCK_ORDER.getKey())));
        c.add(new CustomParameterData("ChildBlockTitle", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.CHILD_BLOCK_TITLE.getKey())));
        c.add(new CustomParameterData("ChildBlockOrder", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.CHILD_BLOCK_ORDER.getKey())));
        c.add(new CustomParameterData("FCFSCouponTabType", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.FC_FS_COUPON_TAB_TYPE.getKey())));
        c.add(new CustomParameterData("ShoppingStampSettingStatus", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.SHOPPING_STAMP_SETTING_STATUS.getKey())));
        // ISContentsKind reads the same key that the indirect-transition event sends.
        c.add(new CustomParameterData("ISContentsKind", CustomDimensionData.getCustomDimensionData(info.customDimensions, CustomDimensionKey.IS_CONTENTS_KIND.getKey())));
        return new TransitionFireBaseInfo(c);
    }
}
