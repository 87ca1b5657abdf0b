/*
 * Maps an impression and click parameter JSON: a top-level object with inputData, which holds a
 * param list, where each param carries click identifiers and a visibleItems list of per-item
 * identifiers. The nested classes are static, so Gson can build them without an enclosing
 * instance. Getters exist only along the path inputData, param list, visible items and each item's
 * cid; the other fields are filled by Gson but cannot be read through this class.
 */
package com.ixvano.android.dpoint.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Imp Click Parameter のAPIのJSONデータを実現するクラス。
 */

public class ImpClickParameterJsonModel {

    @SerializedName("requestKind")
    private Integer mRequestKind; // not use

    @SerializedName("inputData")
    private ImpClickInputDataJsonModel mInputData;

    public ImpClickInputDataJsonModel getInputData() {
        return mInputData;
    }
    public static class ImpClickInputDataJsonModel {
        @SerializedName("param")
        private List<ImpClickParamJsonModel> mParamList;

        public List<ImpClickParamJsonModel> getParamList() {
            return mParamList;
        }
    }

    /**
     * One entry of inputData.param; it shares the keys cid, serviceId, recommendMethodId, mediaId,
     * measureId and timerId with ImpVisibleItemJsonModel, but Gson fills each class from its own
     * level of the JSON.
     */
    static public class ImpClickParamJsonModel {

        // visibleItems項目あり
        @SerializedName("visibleItems")
        private List<ImpVisibleItemJsonModel> mImpVisibleItemList;

        @SerializedName("cid")
        private String mClickCid;

        @SerializedName("mmp_click_param")
        private String mMmpClickParam;

        @SerializedName("serviceId")
        private String mClickServiceId;

        @SerializedName("proposalFlg")
        private String mProposalFlg;

        @SerializedName("frameId")
        private String mFrameId;

        @SerializedName("recommendMethodId")
        private String mClickRecommendMethodId;

        @SerializedName("operateKind")
        private String mOperateKind;

        @SerializedName("mediaId")
        private String mClickMediaId;

        @SerializedName("measureId")
        private String mClickMeasureId;

        @SerializedName("start")
        private Integer mStart; // not use

        @SerializedName("timerId")
        private String mClickTimerId;

        @SerializedName("groupId")
        private Integer mGroupId; // not use

        /**
         * adIdentifier and AdIdentifier differ only in case; Gson matches keys case-sensitively,
         * so each spelling lands in its own field, and a payload may set either, both or neither.
         */
        @SerializedName("adIdentifier")
        private String mAdIdentifier1;

        @SerializedName("AdIdentifier")
        private String mAdIdentifier2;

        @SerializedName("OS")
        private Integer mOs; // not use

        @SerializedName("optOutUserFlg")
        private Integer mOptOutUserFlg; // not use

        public List<ImpVisibleItemJsonModel> getImpVisibleItemList() {
            return mImpVisibleItemList;
        }
    }

    static public class ImpVisibleItemJsonModel {

        @SerializedName("cid")
        private String mCid;

        @SerializedName("serviceId")
        private String mServiceId;

        /**
         * Boxed so an absent recommendOrder stays null instead of 0.
         */
        @SerializedName("recommendOrder")
        private Integer mRecommendOrder;

        @SerializedName("recommendMethodId")
        private String mRecommendMethodId;

        @SerializedName("mediaId")
        private String mMediaId;

        @SerializedName("measureId")
        private String mMeasureId;

        @SerializedName("timerId")
        private String mTimerId;

        @SerializedName("mmp_inview_param")
        private String mMmpInviewParam;

        public String getCid() {
            return mCid;
        }
    }
}
