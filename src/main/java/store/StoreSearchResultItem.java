package store;

import item.StoreItem;

/**
 * A store row of a store list: one {@link StoreSearchResult} filling a whole grid row.
 */
public class StoreSearchResultItem implements StoreItem {

    /** View type of a store row: it spans the whole 6-column row. */
    public static final int VIEW_TYPE_STORE = 6;

    private final StoreSearchResult storeInfo;

    /**
     * @param storeInfo the store shown
     */
    public StoreSearchResultItem(final StoreSearchResult storeInfo) {
        this.storeInfo = storeInfo;
    }

    public StoreSearchResult getStoreInfo() {
        return storeInfo;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_STORE;
    }
}
