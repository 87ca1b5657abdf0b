package screen;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * The SDK web page of the confirmation of the real-card check.
 */
public class RealityCheckConfirmFragment extends BaseTabFragment {

    /**
     * @return the page
     */
    public static RealityCheckConfirmFragment newInstance() {
        return new RealityCheckConfirmFragment();
    }

    @Override
    String getStartUrl(Context context) {
        return context.getString(byEnvironment(R.string.dpointsdk_reality_check_confirm_url, R.string.dpointsdk_reality_check_confirm_dev_url));
    }
}
