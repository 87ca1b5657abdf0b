package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web view loads the page it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class ContentsWebViewActivityTest {

    @Test
    public void pageOfTheIntentIsLoaded() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dpoint.example/campaign"),
                RuntimeEnvironment.getApplication(), ContentsWebViewActivity.class);

        ContentsWebViewActivity activity = Robolectric.buildActivity(ContentsWebViewActivity.class, intent).setup().get();

        // The page is what the screen loads and tracks; the server certificate check runs in the
        // background and may replace it with the error page when no server can be reached.
        assertEquals("https://dpoint.example/campaign", activity.targetUrl);
        assertEquals("https://dpoint.example/campaign", activity.latestUrl);
        assertEquals(AnalyticsScreen.CONTENTS_WEB_VIEW, activity.getScreenId());
    }
}
