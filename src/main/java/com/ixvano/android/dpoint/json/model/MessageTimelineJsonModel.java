package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.MessageTimelineData;

import ta.c_2;

public class MessageTimelineJsonModel extends BaseMessageApiJsonModel {
    @c_2("data")
    private MessageTimelineData mData;

    public MessageTimelineData getData() {
        return mData;
    }

    /**
     * Requires data to exist but runs no validity check on the data itself.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && getData() != null;
    }
}
