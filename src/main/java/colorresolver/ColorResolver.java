package colorresolver;

import androidx.annotation.ColorRes;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.TabPosition;

import tab.RenewalTabInfo;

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

    /**
     * @return the tabs of the renewal top screen in {@code RenewalTabPosition} order, each titled
     *         and drawn in this dress's main (point-earning) colour
     */
    public RenewalTabInfo[] getTabInfos() {
        return new RenewalTabInfo[] {
                new RenewalTabInfo(R.id.renewal_tab_top, accumulateColorRes, R.string.tab_home, null, R.drawable.icon_renewal_tab),
                new RenewalTabInfo(R.id.renewal_tab_coupon, accumulateColorRes, R.string.tab_coupon, null, R.drawable.icon_renewal_tab),
                new RenewalTabInfo(R.id.renewal_tab_campaign, accumulateColorRes, R.string.tab_campaign, null, R.drawable.icon_renewal_tab),
                new RenewalTabInfo(R.id.renewal_tab_mission, accumulateColorRes, R.string.tab_mission, null, R.drawable.icon_renewal_tab),
                new RenewalTabInfo(R.id.renewal_tab_other, accumulateColorRes, R.string.tab_other, null, R.drawable.icon_renewal_tab),
        };
    }
}
