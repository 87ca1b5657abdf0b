package com.ixvano.android.dpoint.enumerate;

/**
 * Groups of custom dimensions the app keeps and reports as user properties. The name is the
 * user-property name.
 */
public enum PreferenceKey {
    LOCATION_STATUS("LocationStatus"),
    NOTIFICATION_STATUS("NotificationStatus"),
    OTHER_CARD_MEMBER_STATUS("OtherCardMemberStatus"),
    D_AUUID("dAUUID"),
    AD_PERMISSION_STATUS("AdPermissionStatus");

    private final String value;

    PreferenceKey(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getName() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static PreferenceKey fromName(final String value) {
        if (value == null) {
            return null;
        }
        for (final PreferenceKey item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
