package com.ixvano.android.dpoint.enumerate;

/**
 * Result codes of push registration ({@code code} of the push response); unknown codes map to
 * OTHER_ERROR.
 */
public enum PushResultCode {
    /** success */
    API_RESULT_OK("0000"),
    /** bad application id */
    ERROR_PARAMETER_AID("1001"),
    /** bad premier flag */
    ERROR_PARAMETER_PREMIER("1002"),
    /** bad registration id */
    ERROR_PARAMETER_REGISTRATION_ID("1003"),
    /** bad OS type */
    ERROR_PARAMETER_OS_TYPE("1004"),
    /** bad notify type */
    ERROR_PARAMETER_NOTIFY_TYPE("1005"),
    /** bad timestamp */
    ERROR_PARAMETER_TIMESTAMP("1006"),
    /** bad auth token */
    ERROR_PARAMETER_AUTH_TOKEN("1007"),
    /** other parameter error */
    ERROR_PARAMETER_OTHER("1099"),
    /** server error */
    SYSTEM_ERROR("9001"),
    /** any other result */
    OTHER_ERROR("-1");

    private final String value;

    PushResultCode(final String value) {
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
    public static PushResultCode fromCode(final String code) {
        for (final PushResultCode item : values()) {
            if (item.value.equals(code)) {
                return item;
            }
        }
        return OTHER_ERROR;
    }
}
