/*
 * Gson model of an error with a code and a message. The nested StampErrorType turns a code string
 * into a constant, with OTHER_ERROR for anything unrecognized.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

public class Error {

    /** Code */
    @SerializedName("code")
    private String mCode;

    /** Message */
    @SerializedName("message")
    private String mMessage;

    /**
     * Enum for StampErrorType
     */
    public enum  StampErrorType {
        //Internal Server Error
        INTERNAL_SERVER_ERROR("000"),
        //Request Body Error
        REQUEST_BODY_ERROR("010"),
        //Request Parameter Error
        REQUEST_PARAMETER_ERROR("020"),
        //Server Unknown Error
        SERVER_UNKNOWN_ERROR("SERVER_UNKNOWN_ERROR"),
        //Other Error
        OTHER_ERROR("OTHER_ERROR");

        StampErrorType(String stampErrorCode) {
            this.mStampErrorCode = stampErrorCode;
        }
        private final String mStampErrorCode;

        /**
         * Private, used by toEnum to read each constant's code.
         */
        private String getStampErrorCode() {
            return mStampErrorCode;
        }

        /**
         * Compares exact strings, so "010" gives REQUEST_BODY_ERROR but "10" does not match; a
         * null value matches nothing, because equals(null) is false, and also gives OTHER_ERROR.
         */
        public static StampErrorType toEnum(String value) {
            for(StampErrorType type : StampErrorType.values()) {
                if (type.getStampErrorCode().equals(value)) {
                    return type;
                }
            }
            return StampErrorType.OTHER_ERROR;
        }
    }


    public String getCode() {
        return this.mCode;
    }

    public String getMessage() {
        return this.mMessage;
    }
}
