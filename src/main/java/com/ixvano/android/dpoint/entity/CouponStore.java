package com.ixvano.android.dpoint.entity;

/**
 * A store that newly offers coupons, as shown in NewCouponStoreView.
 */
public class CouponStore {

    private final String storeId;
    private final String imageUrl;

    /**
     * @param storeId  the store's id
     * @param imageUrl URL of the store's logo
     */
    public CouponStore(final String storeId, final String imageUrl) {
        this.storeId = storeId;
        this.imageUrl = imageUrl;
    }

    /** @return the store's id */
    public String getStoreId() {
        return storeId;
    }

    /** @return URL of the store's logo */
    public String getImageUrl() {
        return imageUrl;
    }
}
