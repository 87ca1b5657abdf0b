/*
 * Sends each request type through a run helper that blocks until one of its callback methods
 * fires, and records either the result or the error. Every test enqueues canned answers on a fresh
 * MockWebServer with no dispatcher, so responses are served in the order the requests are made.
 * The cases cover a malformed mesh answer, how genre answers are grouped, an HTTP 500, and an SSID
 * list whose second entry fails to download.
 */
package com.zalrotix.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zalrotix.api.GeofencingSdkTest;
import com.zalrotix.api.group.Coordinate;
import com.zalrotix.api.group.Genre;
import com.zalrotix.api.group.Page;
import com.zalrotix.api.group.PointType;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer rules of the geofencing requests: a mesh answer without search range fails, genres missing from a
 * genre answer map to no pages while a repeated genre gathers its pages, a server error reaches the callback, and
 * an SSID list whose entry could not be downloaded ends in that error alone.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingRequestRulesTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // There is no dispatcher, so the enqueued responses answer requests strictly in order.
        GeofencingSdkTest.initializeAt(server.url("/"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void meshAnswerWithoutSearchRangeFails() throws Exception {
        // Unlike the mesh answer served in BleMeshHandlerReceiverTest, this body has no top-level
        // response object holding range_x and range_y, only per-mesh ranges, and the test expects
        // UNKNOWN.
        server.enqueue(new MockResponse().setBody("{\"value\":[{\"sb_id\":\"m1\",\"range_x\":[35.0,36.0],"
                + "\"range_y\":[139.0,140.0],\"value\":[]}]}"));
        Object[] outcome = run(new NearbyMeshRequest.Builder().setTypes(NearbyMeshRequest.TARGET_GPS)
                .setCoordinate(new Coordinate(35.5, 139.5)).build());
        assertEquals(RequestError.UNKNOWN, outcome[1]);
    }

    @Test
    public void missingGenreGetsNoPagesAndRepeatedGenreGathersPages() throws Exception {
        // Both entries carry sb_id g1, and g2 never appears. Cafe should gather p1 and p2, making
        // two pages, and Shop should get an empty list rather than null.
        server.enqueue(new MockResponse().setBody("{\"value\":["
                + "{\"sb_id\":\"g1\",\"value\":[{\"page\":\"p1\",\"type\":\"gps\"}]},"
                + "{\"sb_id\":\"g1\",\"value\":[{\"page\":\"p2\",\"type\":\"gps\"}]}]}"));
        Genre cafe = new Genre("g1", "Cafe", new Date());
        Genre shop = new Genre("g2", "Shop", new Date());
        Object[] outcome = run(new GenreRequest.Builder().addGenre(cafe, GenreRequest.TARGET_GPS)
                .addGenre(shop, GenreRequest.TARGET_GPS).build());
        @SuppressWarnings("unchecked")
        Map<Genre, List<Page>> pages = (Map<Genre, List<Page>>) outcome[0];
        assertEquals(2, pages.get(cafe).size());
        // Index 1 is the page from the second g1 entry, so its "gps" type must have been mapped to
        // PointType.GPS.
        assertEquals(PointType.GPS, pages.get(cafe).get(1).getPointType());
        assertTrue(pages.get(shop).isEmpty());
    }

    @Test
    public void serverErrorReachesTheCallback() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Object[] outcome = run(new PageRequest.Builder().addPage(new Page("p1", 1, "x", PointType.GPS)).build());
        assertEquals(RequestError.SERVER_ERROR, outcome[1]);
    }

    @Test
    public void ssidListWithAnEntryNotDownloadedEndsInTheErrorAlone() throws Exception {
        // Three answers, consumed in order: the session, the entry list, then a 404 for the
        // download of entry b's url. Entry a carries its list inline as Base64 of a JSON array.
        server.enqueue(new MockResponse().setBody("{\"session_id\":\"s1\"}"));
        server.enqueue(new MockResponse().setBody("{\"entry\":[{\"md5\":\"a\",\"content\":\""
                + Base64.encodeToString("[\"cafe-free\"]".getBytes("UTF-8"), Base64.NO_WRAP) + "\"},"
                + "{\"md5\":\"b\",\"url\":\"" + server.url("/entries/b") + "\"}]}"));
        server.enqueue(new MockResponse().setResponseCode(404));
        Object[] outcome = run(new SSIDListRequest());
        // The latch has already fired on the error. The pause gives a late onComplete time to
        // write outcome[0] before the test checks that it is still null.
        Thread.sleep(500);
        assertEquals(RequestError.NETWORK_ERROR, outcome[1]);
        assertNull("a partial list followed the error", outcome[0]);
    }

    /** @return {result, error} of the request. */
    private static <T> Object[] run(Request<T> request) throws InterruptedException {
        final Object[] outcome = new Object[2];
        // Counted down by whichever callback fires first. Both slots of outcome are written from
        // the callback.
        final CountDownLatch done = new CountDownLatch(1);
        request.execute(new Callback<T>() {
            @Override
            public void onComplete(T result) {
                outcome[0] = result;
                done.countDown();
            }

            @Override
            public void onError(RequestError error) {
                outcome[1] = error;
                done.countDown();
            }
        });
        // await returns false after 5 s without a callback, which fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return outcome;
    }
}
