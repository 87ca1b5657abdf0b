/*
 * Holds the home API response that Gson maps onto the annotated fields: a common section plus a
 * list of child blocks, each wrapping one info object. Callers reach a block's settings through
 * getChildBlockList(), then getChildBlockInfo() on each entry. No field is set in code, so a key
 * missing from the JSON leaves its field null, including the list itself and the boxed
 * init_show_count.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 *
 * ホームAPIのJSONデータを保持するクラス。
 */
public class ContentBlockAppHomeJsonModel {

    @SerializedName("common")
    private Common mCommon;

    /**
     * Kept in JSON order, and null rather than empty when the key is absent, so callers must check
     * it before iterating.
     */
    @SerializedName("child_block_list")
    private List<ChildBlockList> mChildBlockList;

    public Common getCommon() {
        return mCommon;
    }

    public List<ChildBlockList> getChildBlockList() {
        return mChildBlockList;
    }

    /**
     * One element of child_block_list whose only content is the nested child_block_info object, so
     * a null here means the entry had no such key.
     */
    public class ChildBlockList {

        @SerializedName("child_block_info")
        private ChildBlockInfo mChildBlockInfo;

        public ChildBlockInfo getChildBlockInfo() {
            return mChildBlockInfo;
        }
    }

    public class ChildBlockInfo {

        @SerializedName("child_block_id")
        private String mChildBlockId;

        @SerializedName("title")
        private String mTitle;

        @SerializedName("subtitle")
        private String mSubtitle;

        @SerializedName("button_name")
        private String mButtonName;

        @SerializedName("published_date")
        private String mPublishedDate;

        @SerializedName("close_date")
        private String mCloseDate;

        @SerializedName("extension_header")
        private String mExtensionHeader;

        /**
         * target and layout_pattern come from JSON arrays, and their getters return these same
         * array instances, so writing into a returned array changes this model.
         */
        @SerializedName("target")
        private String[] mTarget;

        @SerializedName("jq_command")
        private String mJqCommand;

        /**
         * Boxed Integer so an absent or null init_show_count stays null instead of becoming 0;
         * unboxing it without a check throws NullPointerException.
         */
        @SerializedName("init_show_count")
        private Integer mInitShowCount;

        @SerializedName("button_link_type")
        private String mButtonLinkType;

        @SerializedName("button_link_url")
        private String mButtonLinkUrl;

        @SerializedName("layout_pattern")
        private String[] mLayoutPattern;

        @SerializedName("request_method")
        private String mRequestMethod;

        @SerializedName("use_api")
        private String mUseApi;

        @SerializedName("request_url")
        private String mRequestUrl;

        @SerializedName("request_param")
        private String mRequestParam;

        public String getButtonLinkType() {
            return mButtonLinkType;
        }

        public String getChildBlockId() {
            return mChildBlockId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSubtitle() {
            return mSubtitle;
        }

        public String getButtonName() {
            return mButtonName;
        }

        public String getPublishedDate() {
            return mPublishedDate;
        }

        public String getCloseDate() {
            return mCloseDate;
        }

        public String getExtensionHeader() {
            return mExtensionHeader;
        }

        public String getButtonLinkUrl() {
            return mButtonLinkUrl;
        }

        public String[] getLayoutPattern() {
            return mLayoutPattern;
        }

        public String getRequestMethod() {
            return mRequestMethod;
        }

        public String getUseApi() {
            return mUseApi;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        public String getRequestParam() {
            return mRequestParam;
        }

        public String[] getTarget() {
            return mTarget;
        }

        public String getJqCommand() {
            return mJqCommand;
        }

        public Integer getInitShowCount() {
            return mInitShowCount;
        }
    }
}
