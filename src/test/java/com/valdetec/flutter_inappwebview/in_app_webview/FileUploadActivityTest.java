/*
 * Drives FileUploadActivity under Robolectric. A callback is handed to the static
 * getFilePathCallback before the activity exists. The activity then opens a chooser for result,
 * and the test feeds that chooser one chosen document. The callback must receive exactly that Uri,
 * and the activity must be finishing afterwards.
 */
package com.valdetec.flutter_inappwebview.in_app_webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A WebView file chooser: the chosen document goes back to the WebView's callback, then the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadActivityTest {

    @Test
    public void chosenDocumentReachesTheWebViewCallback() {
        Uri[][] received = new Uri[1][];
        // Passed in before the activity is built. The second argument is null here.
        FileUploadActivity.getFilePathCallback(uris -> received[0] = uris, null);
        FileUploadActivity activity = Robolectric.buildActivity(FileUploadActivity.class,
                new Intent().putExtra(FileUploadActivity.IMAGE_EXTRA, true)).setup().get();

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri chosen = Uri.parse("content://com.example.docs/image1");
        // RESULT_OK, with the chosen Uri as the intent's data.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        assertArrayEquals(new Uri[]{chosen}, received[0]);
        assertTrue(activity.isFinishing());
    }
}
