package com.ixvano.android.dpoint.data;

/**
 * A store tile (StoreContentView): the store and whether tapping it is turned off.
 */
public class StoreContentData {

    private final String storeId;
    private final boolean clickDisabled;

    /**
     * @param storeId       id of the store
     * @param clickDisabled true when a tap on the tile does nothing
     */
    public StoreContentData(final String storeId, final boolean clickDisabled) {
        this.storeId = storeId;
        this.clickDisabled = clickDisabled;
    }

    /** @return id of the store */
    public String getStoreId() {
        return storeId;
    }

    /** @return true when a tap on the tile does nothing */
    public boolean isClickDisabled() {
        return clickDisabled;
    }
}
