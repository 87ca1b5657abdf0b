package store;

/**
 * A store found by a store search: id, name, logo, description, and the number of its downloaded
 * coupons.
 */
public class StoreSearchResult {

    private final String storeId;
    private final String storeName;
    private final String logoUrl;
    private final String description;
    private final int couponCount;

    /**
     * @param storeId     the store id
     * @param storeName   the store name
     * @param logoUrl     the logo URL, or null
     * @param description the store description, or null
     * @param couponCount the number of the store's downloaded coupons
     */
    public StoreSearchResult(final String storeId, final String storeName, final String logoUrl,
                      final String description, final int couponCount) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.logoUrl = logoUrl;
        this.description = description;
        this.couponCount = couponCount;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getCouponCount() {
        return couponCount;
    }
}
