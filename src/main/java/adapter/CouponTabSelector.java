package adapter;

/**
 * Keeps which coupon category tab is selected (CouponCategoryTabLayout asks it and tells it of taps).
 */
public interface CouponTabSelector {

    /**
     * @return index of the selected tab
     */
    int getSelectedIndex();

    /**
     * Selects a tab (and shows its coupons).
     *
     * @param index index of the tab
     */
    void selectIndex(int index);
}
