package com.ixvano.android.dpoint.fragment;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.application.DocomoApplication;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * Base of the app's screen fragments: sends the screen view of the screen it is set to each time
 * the fragment is resumed. A fragment that sets no screen sends nothing (it may send its own).
 */
public class BaseFragment extends Fragment {

    /** Screen the fragment is tracked as; null sends nothing. */
    private AnalyticsScreen screenId;

    /**
     * Sets the screen the fragment is tracked as.
     *
     * @param screenId the screen, or null for none
     */
    protected void setScreenId(final AnalyticsScreen screenId) {
        this.screenId = screenId;
    }

    /**
     * @return the screen the fragment is tracked as, or null
     */
    public AnalyticsScreen getScreenId() {
        return screenId;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (screenId != null) {
            DocomoApplication.getInstance().sendScreenView(screenId);
        }
    }
}
