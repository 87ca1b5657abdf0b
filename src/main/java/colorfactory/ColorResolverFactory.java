package colorfactory;

import android.content.Context;

import com.ixvano.android.dpoint.R;

import colorresolver.ColorResolver;

/**
 * Makes the {@link ColorResolver} of the app's dress. The POINCO dress is the only one the dress
 * setting offers (DressSettingActivity), so its colours are used.
 */
public class ColorResolverFactory {

    /**
     * @param context any context
     * @return the colours of the dress in use
     */
    public ColorResolver create(final Context context) {
        return new ColorResolver(R.color.dress_poinco_tab_accumulate, R.color.dress_poinco_tab_use,
                R.color.dress_poinco_tab_coupon);
    }
}
