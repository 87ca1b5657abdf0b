package data;

import com.ixvano.android.dpoint.enumerate.CouponCategoryType;

/**
 * The first-arrival coupon category, which knows whether it has new coupons.
 */
public class FirstArrivalCategory extends CouponCategory {

    private final boolean newArrival;

    /**
     * @param name       the tab's name
     * @param newArrival whether first-arrival coupons newly arrived
     */
    public FirstArrivalCategory(final String name, final boolean newArrival) {
        super(name, CouponCategoryType.FIRST_ARRIVAL);
        this.newArrival = newArrival;
    }

    /** @return whether first-arrival coupons newly arrived */
    public boolean isNewArrival() {
        return newArrival;
    }
}
