/*
 * Runs the display result service against a JDK HttpServer bound to a free localhost port. Its
 * /imp handler records each request as its method and query and answers 200 with no body. One test
 * checks that the impression URL is fetched as a GET carrying its query. The other waits for that
 * request, advances the service's own looper by two seconds, and checks that the service stopped
 * itself.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.ixvano.android.dpoint.data.DisplayResultParams;

/**
 * A display result with an impression URL is sent at once as a GET of that URL's address with its
 * query as the parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetDisplayResultRequestServiceTest {

    private HttpServer mServer;
    /**
     * Filled on the server's handler threads and polled by the test thread; a blocking queue hands
     * the entries across threads.
     */
    private final BlockingQueue<String> mRequests = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; the tests read the chosen port back through getAddress.
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.createContext("/imp", exchange -> {
            // For the URLs the tests build, this records "GET cid=c1&frameId=b35".
            mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void impressionUrlIsRequestedAtOnce() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The query cid=c1&frameId=b35 is what the handler records after the method.
        final String impUrl = "http://localhost:" + mServer.getAddress().getPort() + "/imp?cid=c1&frameId=b35";
        final Intent intent = new Intent(app, TargetDisplayResultRequestService.class)
                .putExtra(DisplayResultParams.EXTRA_IMP_URL, impUrl);

        Robolectric.buildService(TargetDisplayResultRequestService.class, intent).create().startCommand(0, 1);

        // poll returns null after ten seconds with no request, which fails the comparison.
        assertEquals("GET cid=c1&frameId=b35", mRequests.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void serviceStopsAfterSendingAnImpressionUrl() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final String impUrl = "http://localhost:" + mServer.getAddress().getPort() + "/imp?cid=c1&frameId=b35";
        final Intent intent = new Intent(app, TargetDisplayResultRequestService.class)
                .putExtra(DisplayResultParams.EXTRA_IMP_URL, impUrl);

        final TargetDisplayResultRequestService service =
                Robolectric.buildService(TargetDisplayResultRequestService.class, intent).create().startCommand(0, 1).get();
        // Waits for the request first, so the stop is checked after the send.
        mRequests.poll(10, TimeUnit.SECONDS);
        // The service's work is queued on its own looper, read from the mServiceLooper field, so
        // that looper is the one advanced.
        final Looper serviceLooper = ReflectionHelpers.getField(service, "mServiceLooper");
        // Two seconds of that looper's time runs any delayed work posted there, including a stop.
        shadowOf(serviceLooper).idleFor(Duration.ofSeconds(2));

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
