package com.ixvano.android.dpoint.enumerate;

/**
 * Result codes of the message, favorite, coupon-use and permission APIs ({@code result_code}).
 * Unknown codes map to ERR_OTHER.
 */
public enum ApiResultCode {
    /** success */
    API_RESULT_OK("0000"),
    /** parameter check error */
    ERR_PARAMETER_CHECK("1001"),
    /** user not authenticated */
    ERR_USER_UN_AUTHENTICATED("1002"),
    /** coupon not found */
    ERR_COUPON_NOT_FOUND("2001"),
    /** store not found */
    ERR_STORE_NOT_FOUND("2002"),
    /** response could not be parsed */
    ERR_RESPONSE_PARSE_NG("-3"),
    /** request timed out */
    ERR_TIME_OUT("-4"),
    /** request not sent: the device has no network */
    ERR_NETWORK_NOT_CONNECTED("-1"),
    /** coupon no longer valid */
    ERR_COUPON_INVALID("2003"),
    /** coupon expired */
    ERR_COUPON_EXPIRED("2004"),
    /** error of an external system */
    ERR_EXTERNAL_SYSTEM("9002"),
    /** internal system error */
    ERR_INTERNAL_SYSTEM("9001"),
    /** any other error */
    ERR_OTHER("9999");

    private final String value;

    ApiResultCode(final String value) {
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
     * @return the constant with that code, or ERR_OTHER for an unknown or null code
     */
    public static ApiResultCode fromCode(final String code) {
        for (final ApiResultCode item : values()) {
            if (item.value.equals(code)) {
                return item;
            }
        }
        return ERR_OTHER;
    }
}
