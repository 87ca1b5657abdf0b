/*
 * Holds the parsed form of a JSON document with a "common" block and a "random_conversation_list".
 * Each entry in that list wraps one "conversation" object read as ConversationDetail.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.ConversationDetail;

import java.util.List;

public class PoincoMessagesJsonModel {
    public class ConversationInfo {
        @SerializedName("conversation")
        private ConversationDetail mConversationDetail;

        public ConversationDetail getConversationDetail() {
            return mConversationDetail;
        }

        public ConversationInfo() {
        }
    }

    @SerializedName("common")
    private Common mCommon;

    @SerializedName("random_conversation_list")
    private List<ConversationInfo> mRandomConversationList;

    /**
     * Nothing is initialized here, so getRandomConversationList and getCommon return null when
     * their keys are absent.
     */
    public PoincoMessagesJsonModel() {
    }

    public Common getCommon() {
        return mCommon;
    }

    public List<ConversationInfo> getRandomConversationList() {
        return mRandomConversationList;
    }
}
