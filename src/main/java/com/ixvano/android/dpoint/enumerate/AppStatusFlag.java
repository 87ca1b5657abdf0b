package com.ixvano.android.dpoint.enumerate;

/**
 * Start-up state flags of the app kept in the {@code app_setting} table.
 */
public enum AppStatusFlag {
    /** terms of use agreed */
    AGREED("agree_flg"),
    /** service stopped by the server */
    STOP_SERVICE("stop_service_flg"),
    /** update required */
    FORCE_UPDATE("force_update_flg");

    private final String value;

    AppStatusFlag(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getColumn() {
        return value;
    }
}
