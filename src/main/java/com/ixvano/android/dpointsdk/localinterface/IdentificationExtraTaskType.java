/*
 * Names the extra download task for an identification or affiliated-card request and maps an int
 * back to a constant by ordinal, so the declaration order decides each value's number.
 */
package com.ixvano.android.dpointsdk.localinterface;

public enum IdentificationExtraTaskType {
    NONE,
    DPOINT_CARD_CARD_DOWNLOAD,
    AFFILIATED_CARD_DOWNLOAD_0,
    AFFILIATED_CARD_DOWNLOAD_1;

    /**
     * Scans values() in order: 3 gives AFFILIATED_CARD_DOWNLOAD_1, while -1 or 4 match nothing and
     * fall back to NONE instead of throwing.
     */
    public static IdentificationExtraTaskType toEnum(int value) {
        for (IdentificationExtraTaskType taskType : IdentificationExtraTaskType.values()) {
            if (taskType.ordinal() == value) {
                return taskType;
            }
        }

        return NONE;
    }
}
