/*
 * Gson-mapped conversation: an id, a title, the ordered message list, a "read more" position and a
 * simple message string. Any absent key leaves its field null, so callers must handle a null
 * message list.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationDetail {
    @SerializedName("id")
    private String mId;
    @SerializedName("conversation_title")
    private String mConversationTitle;
    @SerializedName("message_list")
    private List<MessageInfo> mMessageInfoList;
    /**
     * Kept as the raw string from JSON; callers that need a number must parse it.
     */
    @SerializedName("readmore_position")
    private String mReadMorePosition;
    @SerializedName("simple_message")
    private String mSimpleMessage;

    public String getConversationTitle() {
        return mConversationTitle;
    }
    public String getId() {
        return mId;
    }
    public List<MessageInfo> getMessageInfoList() {
        return mMessageInfoList;
    }
    public String getReadMorePosition() {
        return mReadMorePosition;
    }
    public String getSimpleMessage() {
        return mSimpleMessage;
    }
}
