package com.ixvano.android.dpoint.enumerate;

/**
 * Custom dimensions sent with analytics. Each key has a value index, the index carried by
 * {@code CustomDimensionData} for its value, and a name index, under which the key's name is
 * reported beside the value (see {@code EventCD1FireBaseInfo}). A name index is the value index
 * plus {@value #NAME_INDEX_OFFSET}. Contents ID (10) and link title (30) are the indexes used by
 * {@code CustomDimensionData}'s factories.
 */
public enum CustomDimensionKey {
    CONTENTS_ID(10, "ContentsID"),
    SCREEN_TITLE(1, "ScreenTitle"),
    COUPON_TYPE(2, "CouponType"),
    REWARD_KIND(3, "RewardKind"),
    AFFILIATED_STORE_KIND(4, "AffiliatedStoreKind"),
    SEARCH_TYPE(5, "SearchType"),
    CONTENTS_POSITION(6, "ContentsPosition"),
    POINT_BACK_ENTRY_STATUS(7, "PointBackEntryStatus"),
    PREVIOUS_RANK(8, "PreviousRank"),
    CURRENT_RANK(9, "CurrentRank"),
    NEXT_RANK(11, "NextRank"),
    NEXT_UP_RANK(12, "NextUpRank"),
    RANK_UP_POINT(13, "RankUpPoint"),
    PARENT_BLOCK_TITLE(14, "ParentBlockTitle"),
    PARENT_BLOCK_ORDER(15, "ParentBlockOrder"),
    CHILD_BLOCK_TITLE(16, "ChildBlockTitle"),
    CHILD_BLOCK_ORDER(17, "ChildBlockOrder"),
    LINK_TITLE(30, "LinkTitle"),
    LINK_URL(18, "LinkURL"),
    LINK_URL_PARAMETER(19, "LinkURLParameter"),
    LINK_URL_DOMAIN(20, "LinkURLDomain"),
    MODAL_CHECK(21, "ModalCheck"),
    RECEIPT_PERMISSION_DISPLAY(22, "ReceiptPermissionDisplay"),
    FC_FS_COUPON_TAB_TYPE(23, "FCFSCouponTabType"),
    SHOPPING_STAMP_SETTING_STATUS(24, "ShoppingStampSettingStatus"),
    IS_CONTENTS_KIND(25, "ISContentsKind"),
    DRESS_SETTING(26, "DressSetting"),
    LAST_APP_START(27, "LastAppStart"),
    AD_PERMISSION_STATUS(28, "AdPermissionStatus"),
    LOCATION_LOGGING(29, "LocationLogging"),
    DCM_TRACKER_UUID(31, "dAUUID"),
    STATE(32, "State"),
    MOBILE_CARD_STATUS(33, "MobileCardStatus"),
    MOBILE_CARD(34, "MobileCard"),
    DEVICE_ID(35, "deviceID"),
    DEVICE_NAME(36, "deviceName"),
    OS(37, "OS"),
    NOTIFICATION_SETTING_STATUS(38, "NotificationSettingStatus"),
    PUSH_PERMISSION(39, "push_permission"),
    LOCATION_SETTING_STATUS(40, "LocationSettingStatus"),
    LOCATION_ALLOW(41, "Location_Allow"),
    LOCATION_USE_SETTING(42, "LocationUseSetting"),
    WIFI_SETTING_STATUS(43, "WiFiSettingStatus"),
    APP_TRACKING_STATUS(44, "AppTrackingStatus"),
    RECEIPT_PERMISSION(45, "Receipt_Permission"),
    POINT_DISPLAY_STATUS(46, "PointDisplayStatus"),
    LIMIT_SETTING_STATUS(47, "LimitSettingStatus"),
    REALITY_CHECK_STATUS(48, "RealityCheckStatus"),
    L_POINT_MEMBER_STATUS(49, "LpointMemberStatus"),
    HAPPY_GO_MEMBER_STATUS(50, "HappyGoMemberStatus");

    /** Distance from a key's value index to its name index. */
    private static final int NAME_INDEX_OFFSET = 100;

    private final int index;
    private final String name;

    CustomDimensionKey(final int index, final String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * @return the value index of this dimension
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return the value index of this dimension (same as {@link #getIndex()})
     */
    public int getKey() {
        return index;
    }

    /**
     * @return the value index of this dimension (same as {@link #getIndex()})
     */
    public int getValue() {
        return index;
    }

    /**
     * @return the value index of this dimension (same as {@link #getIndex()})
     */
    public int getId() {
        return index;
    }

    /**
     * @return the value index of this dimension (same as {@link #getIndex()})
     */
    public int getValueIndex() {
        return index;
    }

    /**
     * @return the index under which this dimension's name is reported
     */
    public int getNameIndex() {
        return index + NAME_INDEX_OFFSET;
    }

    /**
     * @return the name of this dimension as reported to analytics
     */
    public String getName() {
        return name;
    }

    /**
     * Tells whether a value must not replace the stored one: a missing (null) value never
     * overwrites a known value.
     *
     * @param value new value
     * @return true when the value is ignored
     */
    public boolean isIgnoredValue(final String value) {
        return value == null;
    }

    /**
     * Returns the key whose value index or name index is the given index.
     *
     * @param index dimension index
     * @return the key, or null when no key uses that index
     */
    public static CustomDimensionKey fromIndex(final int index) {
        for (final CustomDimensionKey key : values()) {
            if (key.index == index || key.getNameIndex() == index) {
                return key;
            }
        }
        return null;
    }
}
