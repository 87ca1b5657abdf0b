package colorresolver;

import androidx.annotation.ColorRes;

import com.ixvano.android.dpoint.enumerate.TabPosition;

/**
 * Colours of a dress (the app's colour theme) for the store detail tabs: one colour per tab position.
 */
public class ColorResolver {

    private final int accumulateColorRes;
    private final int useColorRes;
    private final int couponColorRes;

    /**
     * @param accumulateColorRes colour of the point-earning tab
     * @param useColorRes        colour of the point-use tab
     * @param couponColorRes     colour of the coupon tab
     */
    public ColorResolver(@ColorRes final int accumulateColorRes, @ColorRes final int useColorRes,
                         @ColorRes final int couponColorRes) {
        this.accumulateColorRes = accumulateColorRes;
        this.useColorRes = useColorRes;
        this.couponColorRes = couponColorRes;
    }

    /**
     * @param position a tab position (null gives the first tab's colour)
     * @return the colour resource of that tab
     */
    @ColorRes
    public int getColorRes(final TabPosition position) {
        if (position == TabPosition.TAB_USE_POSITION) {
            return useColorRes;
        }
        if (position == TabPosition.TAB_COUPON_POSITION) {
            return couponColorRes;
        }
        return accumulateColorRes;
    }
}
