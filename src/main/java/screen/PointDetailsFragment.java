package screen;

import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;

/**
 * The SDK web page of the point details at the given URL (the default details page without one).
 */
public class PointDetailsFragment extends BaseTabFragment {
    private static final String ARG = "arg";

    /**
     * @param url the details page, or null for the default one
     * @return the page
     */
    public static PointDetailsFragment newInstance(String url) {
        final PointDetailsFragment fragment = new PointDetailsFragment();
        final Bundle args = new Bundle();
        args.putString(ARG, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String getStartUrl(Context context) {
        final String url = requireArguments().getString(ARG);
        return url != null ? url : context.getString(byEnvironment(R.string.dpointsdk_point_details_url,
                R.string.dpointsdk_point_details_dev_url));
    }
}
