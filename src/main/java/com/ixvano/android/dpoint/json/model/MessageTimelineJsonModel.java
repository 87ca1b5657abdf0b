/*
 * Maps a message timeline response whose data object is required: isValid adds a non-null data
 * check to the base validation but does not inspect the data's contents.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.MessageTimelineData;

import com.google.gson.annotations.SerializedName;

public class MessageTimelineJsonModel extends BaseMessageApiJsonModel {
    @SerializedName("data")
    private MessageTimelineData mData;

    public MessageTimelineData getData() {
        return mData;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && getData() != null;
    }
}
