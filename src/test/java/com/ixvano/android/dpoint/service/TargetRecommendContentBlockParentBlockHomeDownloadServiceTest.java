/*
 * Seeds the target_recommend_item table with one stale infinity-scroll row, answers the download
 * with one frame holding two contents, and runs the download service. It then polls the table
 * until the infinity-scroll rows are gone. It expects none of them left and two parent-block-home
 * rows, one per downloaded content. The server is started after its response is queued and before
 * the service runs.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.ixvano.android.dpoint.LocalApi;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

/** The home block download keeps the parent blocks it saved and drops the stale infinity-scroll contents. */
@RunWith(RobolectricTestRunner.class)
public class TargetRecommendContentBlockParentBlockHomeDownloadServiceTest {

    /**
     * Started inside the test rather than in a setUp; tearDown shuts it down either way.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadedHomeBlocksStayAndInfinityScrollContentsGo() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        DatabaseExecutor.execute(app, db -> {
            final ContentValues row = new ContentValues();
            row.put("kind", AccumulateItemDao.KIND_INFINITY_SCROLL);
            row.put("contents_id", "old");
            // One row of kind infinity scroll with contents id "old", the stale content the
            // download is expected to drop.
            return db.insert("target_recommend_item", null, row);
        });
        // Frame b111 with contents block1 and block2, which account for the two parent-block-home
        // rows expected below.
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\",\"items\":[{\"frameId\":\"b111\",\"groupId\":\"g1\","
                + "\"contents\":[{\"cid\":\"block1\"},{\"cid\":\"block2\"}]}]}"));
        server.start();
        // The target recommend address is a string resource: the local server answers it.
        LocalApi.pointAt(server);

        final ServiceController<TargetRecommendContentBlockParentBlockHomeDownloadService> service = Robolectric.buildService(
                TargetRecommendContentBlockParentBlockHomeDownloadService.class,
                new Intent(app, TargetRecommendContentBlockParentBlockHomeDownloadService.class));
        service.create().startCommand(0, 1);

        // Waits up to ten seconds for the download request.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        // Up to 200 rounds of a 20 ms sleep and a main looper idle, about 4 s in all, stopping as
        // soon as no infinity-scroll row is left.
        for (int i = 0; i < 200 && count(app, AccumulateItemDao.KIND_INFINITY_SCROLL) > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, count(app, AccumulateItemDao.KIND_INFINITY_SCROLL));
        assertEquals(2, count(app, AccumulateItemDao.KIND_PARENT_BLOCK_HOME));
        service.destroy();
    }

    /**
     * Counts rows of one kind through DatabaseExecutor, the same path the seed row was written
     * through.
     */
    private static long count(Application app, String kind) {
        return DatabaseExecutor.execute(app, db -> DatabaseUtils.queryNumEntries(db, "target_recommend_item", "kind = ?",
                new String[]{kind}));
    }
}
