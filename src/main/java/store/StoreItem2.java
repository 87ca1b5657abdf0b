package store;

import item.StoreItem;

/**
 * A store row of a store list: one {@link StoreInfo2} filling a whole grid row.
 */
public class StoreItem2 implements StoreItem {

    /** View type of a store row: it spans the whole 6-column row. */
    public static final int VIEW_TYPE_STORE = 6;

    private final StoreInfo2 storeInfo;

    /**
     * @param storeInfo the store shown
     */
    public StoreItem2(final StoreInfo2 storeInfo) {
        this.storeInfo = storeInfo;
    }

    public StoreInfo2 getStoreInfo() {
        return storeInfo;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_STORE;
    }
}
