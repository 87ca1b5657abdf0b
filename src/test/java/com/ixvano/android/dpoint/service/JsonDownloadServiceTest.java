package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.database.DatabaseHelper;
import com.ixvano.android.dpoint.json.model.CampaignJsonModel;
import com.ixvano.android.dpoint.service.task.JsonDownloadWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CampaignDao;

/**
 * The JSON download as the start-up enqueues it: the worker fetches every file its bundled lists
 * name from the JSON server (here a local one) and stores what it got.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonDownloadServiceTest {

    /** One body for every file: each model reads its own list from it. */
    private static final String BODY = "{\"coupon_list\":[],\"affiliated_store_list\":[],\"campaign_list\":["
            + "{\"campaign\":{\"campaign_id\":\"cp001\",\"contents_info\":{\"title\":\"Spring points x5\"}}}]}";

    @Test
    public void downloadStoresTheListedFiles() throws Exception {
        final DocomoApplication app = DocomoApplication.getInstance();
        // The database helper is per process: open this test's database.
        final Field helper = DatabaseHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(final RecordedRequest request) {
                    return new MockResponse().setBody(zip(BODY));
                }
            });
            server.start();
            // The JSON server is the string resource JSON_URL: the local server answers it.
            LocalApi.pointAt(server);
            WorkManagerTestInitHelper.initializeTestWorkManager(app);

            JsonDownloadService.enqueueJsonDownloadWork(app, true);
            ShadowLooper.idleMainLooper();

            final List<WorkInfo> works = WorkManager.getInstance(app)
                    .getWorkInfosByTag(JsonDownloadWorker.class.getName()).get();
            assertEquals(WorkInfo.State.SUCCEEDED, works.get(0).getState());
            // last_modified, the two awaited lists, the thirteen other lists and the app home content blocks
            assertEquals(17, server.getRequestCount());
            assertEquals("/json/last_modified.zip", server.takeRequest().getPath());
            final CampaignJsonModel stored = DatabaseExecutor.query(app,
                    new DatabaseExecutor.DatabaseCallback<CampaignJsonModel>() {
                        @Override
                        public CampaignJsonModel process(final SQLiteDatabase db) {
                            return new CampaignDao().load(db);
                        }
                    });
            assertEquals("Spring points x5", stored.getCampaignList().get(0).getCampaign().getContentsInfo().getTitle());
        }
    }

    /**
     * @return a zip body, as the JSON server sends it, holding {@code json}
     */
    public static Buffer zip(final String json) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new Buffer().write(bytes.toByteArray());
    }
}
