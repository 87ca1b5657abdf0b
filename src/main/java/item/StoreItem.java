package item;

/**
 * An item of a store list ({@code widget.recyclerview.StoreListView}), laid out on a 6-column
 * grid.
 */
public interface StoreItem {

    /**
     * @return the item's view type, which is also the number of grid columns it spans (6 fills a
     * row)
     */
    int getViewType();
}
