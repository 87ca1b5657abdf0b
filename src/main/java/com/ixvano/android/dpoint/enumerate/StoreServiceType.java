package com.ixvano.android.dpoint.enumerate;

import com.ixvano.android.dpoint.R;

/**
 * points / payment service type of a store ({@code *_store_service_type}) and its icons.
 */
public enum StoreServiceType {
    /** points */
    DPOINT(1, R.drawable.store_service_dpoint_icon_on, R.drawable.store_service_dpoint_icon_off),
    /** d Payment */
    D_PAY(2, R.drawable.store_service_d_pay_icon_on, R.drawable.store_service_d_pay_icon_off);

    private final int code;
    private final int onIconRes;
    private final int offIconRes;

    StoreServiceType(final int code, final int onIconRes, final int offIconRes) {
        this.code = code;
        this.onIconRes = onIconRes;
        this.offIconRes = offIconRes;
    }

    /**
     * @return the service type code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return drawable shown when the service is available at the store
     */
    public int getOnIconRes() {
        return onIconRes;
    }

    /**
     * @return drawable shown when the service is not available at the store
     */
    public int getOffIconRes() {
        return offIconRes;
    }

    /**
     * @param code a service type code, may be null
     * @return the constant with that code, or null
     */
    public static StoreServiceType fromCode(final Integer code) {
        if (code == null) {
            return null;
        }
        for (final StoreServiceType item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return null;
    }
}
