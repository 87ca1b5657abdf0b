/*
 * Installs a fake calling package with one signing certificate, sets it as the provider's calling
 * package and queries the provider's eula URI. The test checks that the certificate alone decides
 * whether rows come back. The matching certificate is read from the provider's private
 * VALID_SIGNATURE field by reflection, so the test follows whatever value the provider holds.
 */
package com.ixvano.android.dpoint.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings app reads the terms and about entries: a caller signed with the expected
 * certificate gets the rows, any other caller nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAppContentProviderTest {

    private static final Uri ROOT = Uri.parse("content://com.ixvano.android.dpoint/eula");

    /**
     * Each call installs the package and sets up a fresh provider, so the two tests share no
     * caller.
     */
    private Cursor queryAs(String callerPackage, String certificate) {
        PackageInfo caller = new PackageInfo();
        caller.packageName = callerPackage;
        caller.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
        SettingAppContentProvider provider =
                Robolectric.setupContentProvider(SettingAppContentProvider.class, "com.ixvano.android.dpoint");
        // The installed package and this calling package name are the only facts about the caller
        // that the test supplies.
        shadowOf(provider).setCallingPackage(callerPackage);
        return provider.query(ROOT, null, null, null, null);
    }

    @Test
    public void signedCallerGetsTheTermsAndAboutRows() {
        String signed = ReflectionHelpers.getStaticField(SettingAppContentProvider.class, "VALID_SIGNATURE");
        Cursor rows = queryAs("com.example.settings", signed);

        // Two rows come back, terms first and about second; url is read from the first and name
        // from the second.
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("https://dpoint.invalid/dpc/licence", rows.getString(rows.getColumnIndexOrThrow("url")));
        rows.moveToNext();
        assertEquals("About this app", rows.getString(rows.getColumnIndexOrThrow("name")));
    }

    @Test
    public void otherCallerGetsNothing() {
        // A wrong certificate yields a null cursor, not an empty one.
        assertNull(queryAs("com.example.other", "3082"));
    }
}
