/*
 * Holds the parsed form of a JSON document with a "common" block and two conversation lists,
 * "promotion_conversation_list" and "seasonally_conversation_list". Entries in both lists share
 * one shape: a ConversationDetail plus an "available_period" with a published date and a close
 * date.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.ConversationDetail;

import java.util.Date;
import java.util.List;

public class PoincoSpMessagesJsonModel {
    /**
     * The two dates come from "published_date" and "close_date"; how their text becomes a Date
     * depends on the date format of the Gson instance that parses the document.
     */
    public class AvailablePeriod {
        @SerializedName("close_date")
        private Date mClosedDate;

        @SerializedName("published_date")
        private Date mPublishedDate;

        public AvailablePeriod() {
        }

        public Date getClosedDate() {
            return mClosedDate;
        }

        public Date getPublishedDate() {
            return mPublishedDate;
        }
    }

    public class ConversationSpInfo {
        @SerializedName("available_period")
        private AvailablePeriod mAvailablePeriod;

        @SerializedName("conversation")
        private ConversationDetail mConversationDetail;

        public ConversationSpInfo() {
        }

        public AvailablePeriod getAvailablePeriod() {
            return mAvailablePeriod;
        }

        public ConversationDetail getConversationDetail() {
            return mConversationDetail;
        }
    }

    @SerializedName("common")
    private Common mCommon;

    @SerializedName("promotion_conversation_list")
    private List<ConversationSpInfo> mPromotionConversationList;

    @SerializedName("seasonally_conversation_list")
    private List<ConversationSpInfo> mSeasonallyConversationList;

    /**
     * No field is initialized, so each list and the common block are null when their keys are
     * missing.
     */
    public PoincoSpMessagesJsonModel() {
    }

    public Common getCommon() {
        return mCommon;
    }

    public List<ConversationSpInfo> getPromotionConversationList() {
        return mPromotionConversationList;
    }

    public List<ConversationSpInfo> getSeasonallyConversationList() {
        return mSeasonallyConversationList;
    }
}
