package com.ixvano.android.dpoint.fragment;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * A fragment that is tracked as a screen of its own: the screen set here is sent each time the
 * fragment is resumed.
 */
public class AnalyticsFragment extends BaseFragment {

    /**
     * Sets the screen the fragment is tracked as.
     *
     * @param screen the screen, or null for none
     */
    protected void setAnalyticsScreen(final AnalyticsScreen screen) {
        setScreenId(screen);
    }
}
