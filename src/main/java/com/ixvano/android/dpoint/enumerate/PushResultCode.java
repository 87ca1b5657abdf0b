package com.ixvano.android.dpoint.enumerate;

/**
 * Result codes of push registration ({@code code}); unknown codes map to OTHER_ERROR.
 */
public enum PushResultCode {
    /** success */
    SUCCESS("0"),
    /** not a member */
    NOT_MEMBER("1"),
    /** bad parameter */
    PARAMETER_ERROR("2"),
    /** server error */
    SYSTEM_ERROR("9"),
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
