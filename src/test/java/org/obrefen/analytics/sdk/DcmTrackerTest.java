/*
 * Points DcmTracker at a MockWebServer path and calls dcmAuth twice with the same site and
 * referer. The first call must send one GET to the base URL plus the auth method. It carries the
 * site id, the user id the tracker stores for the context, and the referer. The second call, made
 * at once, must send nothing.
 */
package org.obrefen.analytics.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** dcmAuth sends one auth GET (site, stored user id, referer) and none again within the interval. */
@RunWith(RobolectricTestRunner.class)
public class DcmTrackerTest {

    @Test
    public void dcmAuthSendsOnceWithinTheInterval() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            server.start();
            Context context = RuntimeEnvironment.getApplication();
            // The tracker URL ends in /dcm and the method set below is appended, giving /dcm/auth.
            DcmTracker tracker = new DcmTracker(server.url("/dcm").toString());
            tracker.setAuthMethod("auth");

            tracker.dcmAuth(context, 7, "book1");
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            HttpUrl url = request.getRequestUrl();
            assertEquals("/dcm/auth", url.encodedPath());
            assertEquals("7", url.queryParameter("idsite"));
            // The user id is read back from the tracker, so the check does not depend on how it is
            // made.
            assertEquals(tracker.getUserId(context), url.queryParameter("dcmanUid"));
            assertEquals("book1", url.queryParameter("referer"));

            tracker.dcmAuth(context, 7, "book1");
            // takeRequest returns null when nothing arrives within 500 ms, which shows no second
            // request was sent.
            assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        }
    }
}
