package com.ixvano.android.dpoint.enumerate;

/**
 * Firebase user properties the app sets.
 */
public enum UserPropertyType {
    LOCATION_STATUS("LocationStatus"),
    NOTIFICATION_STATUS("NotificationStatus"),
    OTHER_CARD_MEMBER_STATUS("OtherCardMemberStatus"),
    D_AUUID("dAUUID");

    private final String value;

    UserPropertyType(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getName() {
        return value;
    }
}
