package com.ixvano.android.dpoint.analytics;

import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;

/**
 * EventGA計測情報
 */
class EventGAFireBaseInfo extends FireBaseAnalyticsInfo{

    /**
     * EventGA計測情報生成
     * @param analyticsInfo ディメンジョン、カスタムディメンジョン情報
     * @return EventGA計測情報生成
     */
    static EventGAFireBaseInfo fromAnalyticsInfo(final AnalyticsInfo analyticsInfo) {
        //パラメータ生成
        final List<CustomParameterData> parameterList = new ArrayList<>();
        //カレントスクリーンネーム
        parameterList.add(new CustomParameterData("current_screen_name", analyticsInfo.category));

        //ユーザーアクション
        parameterList.add(new CustomParameterData("user_action", analyticsInfo.action));

        //イベントラベル
        parameterList.add(new CustomParameterData("event_label", analyticsInfo.label));

        //カスタムディメンジョン設定
        //ContentsID
        parameterList.add(new CustomParameterData("ContentsID",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.CONTENTS_ID.getIndex())));
        //CouponType
        parameterList.add(new CustomParameterData("CouponType",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.COUPON_TYPE.getIndex())));
        //RewardKind
        parameterList.add(new CustomParameterData("RewardKind",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.REWARD_KIND.getIndex())));
        //AffiliatedStoreKind
        parameterList.add(new CustomParameterData("AffiliatedStoreKind",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.AFFILIATED_STORE_KIND.getIndex())));
        //SearchType
        parameterList.add(new CustomParameterData("SearchType",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.SEARCH_TYPE.getIndex())));
        //ContentsPosition
        parameterList.add(new CustomParameterData("ContentsPosition",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.CONTENTS_POSITION.getIndex())));
        //PointBackEntryStatus
        parameterList.add(new CustomParameterData("PointBackEntryStatus",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.POINT_BACK_ENTRY_STATUS.getIndex())));
        //PreviousRank
        parameterList.add(new CustomParameterData("PreviousRank",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.PREVIOUS_RANK.getIndex())));
        //CurrentRank
        parameterList.add(new CustomParameterData("CurrentRank",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.CURRENT_RANK.getIndex())));
        //NextRank
        parameterList.add(new CustomParameterData("NextRank",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.NEXT_RANK.getIndex())));
        //NextUpRank
        parameterList.add(new CustomParameterData("NextUpRank",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.NEXT_UP_RANK.getIndex())));
        //RankUpPoint
        parameterList.add(new CustomParameterData("RankUpPoint",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.RANK_UP_POINT.getIndex())));
        //ParentBlockTitle
        parameterList.add(new CustomParameterData("ParentBlockTitle",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.PARENT_BLOCK_TITLE.getIndex())));
        //ParentBlockOrder
        parameterList.add(new CustomParameterData("ParentBlockOrder",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.PARENT_BLOCK_ORDER.getIndex())));
        //ChildBlockTitle
        parameterList.add(new CustomParameterData("ChildBlockTitle",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.CHILD_BLOCK_TITLE.getIndex())));
        //ChildBlockOrder
        parameterList.add(new CustomParameterData("ChildBlockOrder",
                CustomDimensionData.getCustomDimensionData(analyticsInfo.customDimensions, CustomDimensionKey.CHILD_BLOCK_ORDER.getIndex())));

        //オブジェクト生成
        return new EventGAFireBaseInfo(parameterList);
    }

    /**
     * コンストラクタ
     * @param parameters パラメータ
     */
    private EventGAFireBaseInfo(final List<CustomParameterData> parameters) {
        // Event name for every instance built by fromAnalyticsInfo. In that list category is sent
        // as current_screen_name, action as user_action and label as event_label. Sixteen custom
        // dimensions then follow, each looked up by its CustomDimensionKey index and added even
        // when no value is found. Any entry whose value is null is left out when toBundle builds
        // the Bundle, so missing dimensions never reach Firebase as parameters.
        super("event_GA", parameters);
    }
}
