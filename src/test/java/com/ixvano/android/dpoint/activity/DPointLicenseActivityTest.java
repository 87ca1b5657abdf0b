package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Licence pages: without a page found online, the bundled copies are shown. */
@RunWith(RobolectricTestRunner.class)
public class DPointLicenseActivityTest {

    @Test
    public void bundledLicencesAreShownWhenNoOnlinePageIsKnown() {
        DPointLicenseActivity license = Robolectric.buildActivity(DPointLicenseActivity.class).setup().get();
        WebView licenseView = license.findViewById(R.id.webView_license);
        assertEquals(license.getString(R.string.file_d_point_license_local), Shadows.shadowOf(licenseView).getLastLoadedUrl());

        OpenSourceLicenseActivity oss = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();
        WebView ossView = oss.findViewById(R.id.webView_opensource);
        assertEquals(oss.getString(R.string.file_open_source_license), Shadows.shadowOf(ossView).getLastLoadedUrl());
    }
}
