package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.FaqFragment;
import com.ixvano.android.dpoint.fragment.HelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The guide opens on help; its "about" row shows the FAQ with the app's version, and back returns to help, then
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void aboutRowShowsFaqAndBackReturnsToHelp() {
        // The app start (StartUpActivity) opens the session every screen checks on resume.
        DocomoApplication.getInstance().initializeSession();
        // Nothing in the app starts GuideActivity yet; it is started by a plain explicit intent.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                GuideActivity.class);
        final GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag.fragment.guide.help")
                instanceof HelpFragment);

        activity.findViewById(R.id.help_about).performClick();
        ShadowLooper.idleMainLooper();
        final FaqFragment faq = (FaqFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tag.fragment.guide.faq");
        assertNotNull(faq);
        final TextView version = faq.requireView().findViewById(R.id.faq_version);
        assertEquals("Version 1.0", version.getText().toString());
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.label_guide_about), toolbar.getTitle().toString());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(activity.getString(R.string.navigation_drawer_nav_help), toolbar.getTitle().toString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
