/*
 * Gson-mapped chat message: the speaker, message number, message type, text and an optional link
 * (type, URL, image). All the values are strings, and each absent key leaves its field null.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class MessageInfo {
    @SerializedName("speaker")
    private String mSpeaker;
    /**
     * The message number is a string; sorting it as text would place "10" before "2", so callers
     * that order messages should parse it.
     */
    @SerializedName("message_no")
    private String mMessageNo;
    @SerializedName("message_type")
    private String mMessageType;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("link_type")
    private String mLinkType;
    @SerializedName("link_url")
    private String mLinkUrl;
    @SerializedName("link_image")
    private String mLinkImage;

    public String getLinkImage() {
        return mLinkImage;
    }
    public String getLinkType() {
        return mLinkType;
    }
    public String getLinkUrl() {
        return mLinkUrl;
    }
    public String getMessage() {
        return mMessage;
    }
    public String getMessageNo() {
        return mMessageNo;
    }
    public String getMessageType() {
        return mMessageType;
    }
    public String getSpeaker() {
        return mSpeaker;
    }
}
