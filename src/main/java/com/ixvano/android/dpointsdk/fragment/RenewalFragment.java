package com.ixvano.android.dpointsdk.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import session.UserSession;

/**
 * A fragment without a view that renews the card's point information when it is added to the
 * renewed card screen: the points are updated and the update is announced.
 */
public class RenewalFragment extends Fragment {

    /** @return the fragment */
    public static RenewalFragment newInstance() {
        return new RenewalFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UserSession session = UserSession.getInstance();
        if (savedInstanceState == null && session != null) {
            session.requestUpdate(false, true, false, true);
        }
    }
}
