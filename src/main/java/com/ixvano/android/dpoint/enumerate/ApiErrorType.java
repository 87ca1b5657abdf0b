package com.ixvano.android.dpoint.enumerate;

/**
 * Result codes of the ad-permission API ({@code result_code}); unknown codes map to OTHER_ERROR.
 */
public enum ApiErrorType {
    /** success */
    RESULT_OK("0000"),
    /** bad request parameter */
    PARAMETER_ERROR("1001"),
    /** server error */
    SYSTEM_ERROR("9001"),
    /** no connection */
    CONNECTION_ERROR("-1"),
    /** any other error */
    OTHER_ERROR("-2");

    private final String value;

    ApiErrorType(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getCode() {
        return value;
    }

    /**
     * @param code a result code
     * @return the constant with that code, or OTHER_ERROR for an unknown or null code
     */
    public static ApiErrorType fromCode(final String code) {
        for (final ApiErrorType item : values()) {
            if (item.value.equals(code)) {
                return item;
            }
        }
        return OTHER_ERROR;
    }
}
