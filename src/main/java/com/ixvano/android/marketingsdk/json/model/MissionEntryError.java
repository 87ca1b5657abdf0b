/*
 * Gson-mapped error body of the mission entry and deletion API, holding a code string and a
 * message, with an enum that maps known code strings to named cases.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * ミッションエントリー・削除APIエラーモデル.
 */
public class MissionEntryError {

    /**
     * エラーコード.
     */
    @SerializedName(value = "code")
    private String mCode;

    /**
     * エラーメッセージ.
     */
    @SerializedName(value = "message")
    private String mMessage;

    /**
     * エラーコードを取得する.
     *
     * @return エラーコード
     */
    public String getCode() {
        return mCode;
    }

    /**
     * エラーメッセージを取得する.
     *
     * @return エラーメッセージ
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * エラーコード
     */
    public enum MissionEntryErrorCodeType {
        ERROR_REQUEST_BODY_INVALID("010"),
        ERROR_REQUEST_PARAMETERS_INVALID("020"),
        ERROR_PATH_PARAMETERS_INVALID("030"),
        ERROR_OTHER_OCCURRED("000"),
        /**
         * Fallback case; its code is its own name, so it cannot collide with the numeric codes
         * above.
         */
        ERROR_OTHER("ERROR_OTHER");

        private final String code;

        MissionEntryErrorCodeType(final String value) {
            code = value;
        }

        public String getCode() {
            return code;
        }

        /**
         * Linear search over values() comparing each case's code with equals; an unknown code or
         * null maps to ERROR_OTHER, so "020" gives ERROR_REQUEST_PARAMETERS_INVALID and "999"
         * gives ERROR_OTHER.
         */
        public static MissionEntryErrorCodeType toEnum(final String code) {
            for (final MissionEntryErrorCodeType e : MissionEntryErrorCodeType.values()) {
                if (e.getCode().equals(code)) {
                    return e;
                }
            }
            return ERROR_OTHER;
        }
    }
}
