/*
 * Shows the app's label and its version name on a screen with a back toolbar. onCreate sets the
 * layout, registers the screen for tracked analytics, makes the toolbar the action bar with its up
 * button, and then fills the name and version text views. The toolbar's home item sends the back
 * event and closes the screen.
 */
package com.ixvano.android.dpoint.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * App and feature info screen (opened from the other-application menu): shows the app's name and
 * its version.
 */
public class ApplicationInfoActivity extends DocomoBaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_application_info);
        setAnalyticsScreenTracked(AnalyticsScreen.APP_INFO);

        final Toolbar toolbar = findViewById(R.id.toolbar_application_info);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up and home settings are made only when an
        // action bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        ((TextView) findViewById(R.id.tv_application_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // The version comes from the package manager's entry for this app's own package.
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version becomes null and is shown as an empty
            // string, so the line still shows the format text.
            versionName = null;
        }
        ((TextView) findViewById(R.id.tv_application_version)).setText(
                getString(R.string.application_info_version_fmt, versionName != null ? versionName : ""));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home item is the toolbar's up arrow; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            sendNavigationTracking(TrackingLabel.BACK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
