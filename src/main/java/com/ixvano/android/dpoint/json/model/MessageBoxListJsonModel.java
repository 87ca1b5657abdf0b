/*
 * Maps a mail box list response: the inherited message API fields plus a data object, which counts
 * as valid only when the base checks pass, data is present and data reports itself valid.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.MessageData;

import com.google.gson.annotations.SerializedName;

/**
 * Mail Box API Get Mail Box List
 */
public class MessageBoxListJsonModel extends BaseMessageApiJsonModel {
    @SerializedName("data")
    private MessageData mData;

    public MessageData getData() {
        return mData;
    }

    public void setData(final MessageData data) {
        mData = data;
    }

    @Override
    public boolean isValid() {
        final boolean isSuperClassValid = super.isValid();
        // The null check runs before getData().isValid(), so a response without data returns false
        // instead of throwing.
        return isSuperClassValid && getData() != null && getData().isValid();
    }
}
