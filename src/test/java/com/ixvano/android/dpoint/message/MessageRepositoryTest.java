/*
 * Runs MessageRepository.requestUpdate for two store ids against a MockWebServer whose dispatcher
 * echoes the affiliated_store_id query parameter back as the one message box in its reply. The
 * test then waits until both requests are served and DocomoApplication's shared message data holds
 * two boxes. Each store's box must then be found by its own id, which shows that one store's reply
 * did not replace the other's.
 */
package com.ixvano.android.dpoint.message;

import static org.junit.Assert.assertEquals;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The message box update of several affiliated stores against a local message API that answers
 * each store with that store's box.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRepositoryTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // A Dispatcher is used rather than queued responses because the two requests may arrive in
        // either order, and each reply must name the store it was asked for.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                return new MockResponse().setBody("{\"status\":1,\"data\":{\"message_box_list\":[{\"affiliated_store_base_info\":"
                        + "{\"affiliated_store_id\":\"" + request.getRequestUrl().queryParameter("affiliated_store_id") + "\"}}]}}");
            }
        });
        server.start();
        // Routes the app's API calls to this local server; doing it in setUp means every test
        // starts from it.
        LocalApi.pointAt(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void boxesOfEveryStoreAreKept() throws Exception {
        // Cleared first so that message data left by another test cannot satisfy the wait below.
        DocomoApplication.getInstance().setMessageBoxList(null);
        new MessageRepository(RuntimeEnvironment.getApplication()).requestUpdate(Arrays.asList("103137", "116613"), null);

        // The update completes asynchronously, so the test idles until both requests have arrived
        // and both boxes are stored. The request count alone could be reached before the replies
        // are merged.
        LocalApi.idleUntil(() -> server.getRequestCount() == 2 && DocomoApplication.getInstance().getMessageData() != null
                && DocomoApplication.getInstance().getMessageData().getMessageBoxList().size() == 2);
        assertEquals(2, DocomoApplication.getInstance().getMessageData().getMessageBoxList().size());
        assertEquals("116613", DocomoApplication.getInstance().getMessageData()
                .getMessageBoxListByStoreId("116613").getAffiliatedStoreBaseInfo().getAffiliatedStoreId());
        assertEquals("103137", DocomoApplication.getInstance().getMessageData()
                .getMessageBoxListByStoreId("103137").getAffiliatedStoreBaseInfo().getAffiliatedStoreId());
    }
}
