/*
 * Extends the base message API model with a receipt data object read from the data key, and keeps
 * the base validity rule unchanged.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.ReceiptData;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概略＞
 * レシート情報用のGSONクラス
 */
public class ReceiptInfoJsonModel extends BaseMessageApiJsonModel {
    /**
     * レシート情報
     */
    @SerializedName("data")
    private ReceiptData mData;

    public ReceiptInfoJsonModel() {

    }

    /**
     * レシート情報
     * @return レシート情報
     */
    public ReceiptData getData() {
        return mData;
    }

    /**
     * Delegates to the base class only; this override adds no check of mData.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }
}
