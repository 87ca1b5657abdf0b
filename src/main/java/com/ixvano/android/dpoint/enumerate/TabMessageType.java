package com.ixvano.android.dpoint.enumerate;

/**
 * Layout of a tab message; one per {@link MessageCategory}.
 */
public enum TabMessageType {
    TOP,
    COUPON,
    ACCUMULATE,
    USE,
    CARD_V2;

    /**
     * @param category message category
     * @return the type of the same name, or null for a null category
     */
    public static TabMessageType fromCategory(final MessageCategory category) {
        if (category == null) {
            return null;
        }
        for (final TabMessageType item : values()) {
            if (item.name().equals(category.name())) {
                return item;
            }
        }
        return null;
    }
}
