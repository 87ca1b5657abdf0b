/*
 * Shows the app's version name on the about screen. The screen is tracked as QUESTION:
 * BaseFragment sends that screen view each time the fragment is resumed.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * 「このアプリについて」画面 (the FAQ screen of the guide): shows the app's name and version.
 * Tracked as the QUESTION screen, as GuideActivity reports it.
 */
public class FaqFragment extends AnalyticsFragment {

    /**
     * Creates the FAQ ("about this app") screen.
     *
     * @return the fragment
     */
    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any onResume, so that the first resume already sends the screen.
        setAnalyticsScreen(AnalyticsScreen.QUESTION);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_faq, container, false);
        String versionName;
        try {
            // Reads the version of the app's own package from the package manager. If the lookup
            // fails, the label gets an empty string.
            versionName = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        final TextView versionView = view.findViewById(R.id.faq_version);
        versionView.setText(getString(R.string.label_guide_version, versionName != null ? versionName : ""));
        return view;
    }
}
