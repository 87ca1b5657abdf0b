package com.ixvano.android.dpoint.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An affiliated store as kept in the {@code store} table: id, name and the benefit tabs its
 * detail screen shows ("1" earn, "2" use, "3" exchange, "4" coupon).
 */
public class StoreInfo {

    private final String storeId;
    private final String storeName;
    private final List<String> displayTabTypes;

    /**
     * @param storeId         affiliated store id
     * @param storeName       store name
     * @param displayTabTypes tab types shown on the detail screen
     */
    public StoreInfo(final String storeId, final String storeName, final List<String> displayTabTypes) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.displayTabTypes = displayTabTypes != null ? displayTabTypes : new ArrayList<String>();
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public List<String> getDisplayTabTypes() {
        return displayTabTypes;
    }
}
