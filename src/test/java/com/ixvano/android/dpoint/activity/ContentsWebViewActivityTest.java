package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The in-app web view loads the page it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class ContentsWebViewActivityTest {

    @Test
    public void pageOfTheIntentIsLoaded() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dpoint.example/campaign"),
                RuntimeEnvironment.getApplication(), ContentsWebViewActivity.class);

        ContentsWebViewActivity activity = Robolectric.buildActivity(ContentsWebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://dpoint.example/campaign", Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
