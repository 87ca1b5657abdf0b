package screen;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * The SDK web page of the point information display setting.
 */
public class PointDisplaySettingFragment extends BaseTabFragment {

    /**
     * @return the page
     */
    public static PointDisplaySettingFragment newInstance() {
        return new PointDisplaySettingFragment();
    }

    @Override
    String getStartUrl(Context context) {
        return context.getString(byEnvironment(R.string.dpointsdk_point_display_setting_url, R.string.dpointsdk_point_display_setting_dev_url));
    }
}
