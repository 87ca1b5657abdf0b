package com.ixvano.android.dpoint.enumerate;

/**
 * Tax note shown beside a coupon price. Parcelled as its ordinal in decimal text, stored as that
 * same text ({@code tax_before_application}/{@code tax_after_application}).
 */
public enum TaxTextType {
    /** no note */
    NOT_TAX_TEXT,
    /** tax included */
    TAX_INCLUDED,
    /** tax excluded */
    TAX_EXCLUDED;

    /**
     * @param value the ordinal as decimal text
     * @return the constant at that ordinal, or NOT_TAX_TEXT for null, non-numeric or unknown text
     */
    public static TaxTextType fromValue(final String value) {
        if (value == null) {
            return NOT_TAX_TEXT;
        }
        try {
            final int ordinal = Integer.parseInt(value.trim());
            final TaxTextType[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : NOT_TAX_TEXT;
        } catch (NumberFormatException e) {
            return NOT_TAX_TEXT;
        }
    }
}
