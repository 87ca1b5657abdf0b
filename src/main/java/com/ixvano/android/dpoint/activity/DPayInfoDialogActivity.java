package com.ixvano.android.dpoint.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.fragment.DPayInfoDialogFragment;

public class DPayInfoDialogActivity extends RenewalBaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new DPayInfoDialogFragment is shown on first creation only (a recreated activity keeps the
        // restored one), tagged with this class's simple name. The activity sets no content view of its own.
        if (savedInstanceState == null) {
            new DPayInfoDialogFragment().show(getSupportFragmentManager(), DPayInfoDialogActivity.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public AnalyticsScreen getScreenName() {
        return null;
    }
}
