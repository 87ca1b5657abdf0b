/*
 * Takes the device offline, then starts the d point licence and open source licence screens and
 * checks that each web view loaded its bundled asset page. asset reads the same file from the
 * app's assets, so the test can also check that each page contains the screen's expected text
 * resource.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Licence pages: offline, the bundled copies are shown. */
@RunWith(RobolectricTestRunner.class)
public class DPointLicenseActivityTest {

    @Test
    public void bundledLicencesAreShownOffline() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network the screens see no connection, which is the case that selects
        // the bundled pages.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        DPointLicenseActivity license = Robolectric.buildActivity(DPointLicenseActivity.class).setup().get();
        WebView licenseView = license.findViewById(R.id.webView_license);
        assertEquals("file:///android_asset/d_point_license.html", Shadows.shadowOf(licenseView).getLastLoadedUrl());
        // Checks that the bundled page contains the terms of service string, so the asset and the
        // string resources must agree.
        assertTrue(asset(license, "d_point_license.html").contains(license.getString(R.string.string_terms_of_service)));

        OpenSourceLicenseActivity oss = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();
        WebView ossView = oss.findViewById(R.id.webView_opensource);
        assertEquals("file:///android_asset/open_source_license.html", Shadows.shadowOf(ossView).getLastLoadedUrl());
        assertTrue(asset(oss, "open_source_license.html").contains(oss.getString(R.string.string_license)));
    }

    /** @return the page the web view reads at file:///android_asset/{name} */
    private static String asset(Context context, String name) throws IOException {
        // try-with-resources closes the stream even when reading throws; readAllBytes reads the
        // whole file, which is decoded as UTF-8.
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
