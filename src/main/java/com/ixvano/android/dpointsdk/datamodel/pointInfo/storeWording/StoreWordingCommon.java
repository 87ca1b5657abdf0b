/*
 * Holds the four texts of one dialog, read by Gson: the body and the positive, negative and
 * neutral button labels. The getters are private, so callers read a text only through the nested
 * enum. Each constant picks one field, and every constant returns null when given a null block, so
 * a missing dialog entry needs no separate check.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * メッセージ定義/画面要素定義共通
 *
 */
public class StoreWordingCommon {

    // 本文文言
    @SerializedName("text")
    private String mTextMessage = null;

     // ポジティブボタン文言
    @SerializedName("positive")
    private String mPositiveButtonMessage = null;

    // ネガティブボタン文言
    @SerializedName("negative")
    private String mNegativeButtonMessage = null;

    // ニュートラルボタン文言
    @SerializedName("natural")
    private String mNeutralButtonMessage = null;

    private String getNegativeButtonMessage() {
        return mNegativeButtonMessage;
    }

    private String getNeutralButtonMessage() {
        return mNeutralButtonMessage;
    }

    private String getPositiveButtonMessage() {
        return mPositiveButtonMessage;
    }

    private String getTextMessage() {
        return mTextMessage;
    }

    /**
     * Picks a text by constant rather than by method. For example,
     * POSITIVE.parseValue(dialogInfo.getReLoginMessage()) gives that dialog's positive label, or
     * null when the relogin block or its positive key is absent.
     */
    public enum StoreWordingCommonType {
        TEXT {
            @Override
            public String parseValue(StoreWordingCommon storeWordingCommon) {
                if(null != storeWordingCommon) {
                    return storeWordingCommon.getTextMessage();
                }
                return null;
            }
        },
        POSITIVE {
            @Override
            public String parseValue(StoreWordingCommon storeWordingCommon) {
                if(null != storeWordingCommon) {
                    return storeWordingCommon.getPositiveButtonMessage();
                }
                return null;
            }
        },
        NEGATIVE {
            @Override
            public String parseValue(StoreWordingCommon storeWordingCommon) {
                if(null != storeWordingCommon) {
                    return storeWordingCommon.getNegativeButtonMessage();
                }
                return null;
            }
        },
        NEUTRAL{
            @Override
            public String parseValue(StoreWordingCommon storeWordingCommon) {
                if(null != storeWordingCommon) {
                    return storeWordingCommon.getNeutralButtonMessage();
                }
                return null;
            }
        };

        /**
         * Each constant overrides this, so a new text field needs a matching constant here as
         * well.
         */
        public abstract String parseValue(StoreWordingCommon storeWordingCommon);

    }
}
