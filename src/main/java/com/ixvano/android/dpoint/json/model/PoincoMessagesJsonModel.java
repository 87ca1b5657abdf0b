package com.ixvano.android.dpoint.json.model;

import b.f.c.x.c_2;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.ConversationDetail;

import java.util.List;

/**
 * Model holding random conversations alongside a common block.
 */
public class PoincoMessagesJsonModel {
    public class ConversationInfo {
        @c_2("conversation")
        private ConversationDetail mConversationDetail;

        public ConversationDetail getConversationDetail() {
            return mConversationDetail;
        }

        public ConversationInfo() {
        }
    }

    @c_2("common")
    private Common mCommon;

    @c_2("random_conversation_list")
    private List<ConversationInfo> mRandomConversationList;

    /**
     * Unlike the accumulate models, the list is not preset, so getRandomConversationList may
     * return null.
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
