package data;

import com.ixvano.android.dpoint.enumerate.CouponCategoryType;

/**
 * A coupon category tab (CouponCategoryTabLayout): its name and type.
 */
public class CouponCategory {

    private final String name;
    private final CouponCategoryType categoryType;

    /**
     * @param name         the tab's name
     * @param categoryType the category's type (chooses the tab's layout)
     */
    public CouponCategory(final String name, final CouponCategoryType categoryType) {
        this.name = name;
        this.categoryType = categoryType;
    }

    /** @return the tab's name */
    public String getName() {
        return name;
    }

    /** @return the category's type */
    public CouponCategoryType getCategoryType() {
        return categoryType;
    }
}
