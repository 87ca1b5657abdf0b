/*
 * Drives AccumulateContentsActivity and its fragment through pull to refresh and checks when the
 * list is read again. The first case waits on the view model's LiveData. It then writes a zip
 * straight into the backup folder and sends the download-complete broadcast twice, once with a
 * failure flag and once with a success flag; only the success reload shows the zip's sections. The
 * second case lets the enqueued download fetch a zipped body from a MockWebServer, then waits
 * until the list holds the two rows built from it. Both cases first delete the stored zips,
 * because the data dir can keep files from earlier runs.
 */
package com.ixvano.android.dpoint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.AccumulateContentsActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.JsonDownloadServiceTest;
import com.ixvano.android.dpoint.service.task.JsonDownloadWorker;
import com.ixvano.android.dpoint.view.CommonSwipeRefreshLayout;
import com.ixvano.android.dpoint.viewmodel.AccumulateContentsViewModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Pull to refresh on the accumulate contents screen enqueues the JSON download again; the list
 * is read again only when the download reports success, and then shows the sections of the files
 * the download fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class AccumulateContentsFragmentTest {

    /**
     * This is the action of the local broadcast the fragment is expected to react to. Its boolean
     * extra EXTRA_KEY_SUCCESS_DOWNLOAD_JSON tells success from failure.
     */
    private static final String ACTION_DOWNLOAD_COMPLETE = "com.ixvano.android.dpoint.action.actionJsonDownloadComplete";
    /**
     * The two sections are listed out of order (view_order 2, then 1), so the screen must reorder
     * them to show "First section" first.
     */
    private static final String ACCUMULATE = "{\"acc_content_list\":["
            + "{\"acc\":{\"view_order\":2,\"title\":\"Second section\"}},"
            + "{\"acc\":{\"view_order\":1,\"title\":\"First section\"}}]}";

    @Test
    public void refreshReadsTheListAgainOnlyAfterASuccessfulDownload() throws Exception {
        final DocomoApplication app = DocomoApplication.getInstance();
        app.initializeSession();
        final File folder = new File(app.getApplicationInfo().dataDir, "json_data_backup");
        // Nothing downloaded yet (the data dir can hold another test's files).
        new File(folder, "accumulate_content.zip").delete();
        new File(folder, "content.zip").delete();
        // Stands in for the manifest's startup provider, which Robolectric does not run.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        final AccumulateContentsActivity activity = Robolectric.buildActivity(AccumulateContentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccumulateContentsActivity.class)).setup().get();
        final AccumulateContentsFragment fragment = (AccumulateContentsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_accumulate_contents);
        final RecyclerView list = activity.findViewById(R.id.rv_accumulate_contents);
        // The first read (nothing stored yet) ends with no section.
        final AccumulateContentsViewModel viewModel = new ViewModelProvider(fragment).get(AccumulateContentsViewModel.class);
        // Polls at most 500 times, about 20 ms each, so a first read that never arrives ends in
        // the assertions instead of hanging.
        for (int i = 0; i < 500 && viewModel.getLiveData().getValue() == null; i++) {
            idle();
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // Kept so the reload can be told apart: the next read must post a different value object,
        // even if it is empty again.
        final Object firstRead = viewModel.getLiveData().getValue();

        fragment.onRefresh();
        final SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_accumulate_contents);
        assertTrue(refresh.isRefreshing());
        // Exactly one piece of work tagged with the worker's class name is expected, so the
        // refresh enqueues the download once.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(JsonDownloadWorker.class.getName()).get().size());
        // The download reaches no JSON server here, yet reports success: the list is read again, still empty.
        for (int i = 0; i < 500 && viewModel.getLiveData().getValue() == firstRead; i++) {
            idle();
        }
        // assertNotSame compares identities, so this passes only if the list was read again, even
        // though its contents are still empty.
        assertNotSame(firstRead, viewModel.getLiveData().getValue());
        assertEquals(0, list.getAdapter().getItemCount());

        // The download stores the list, but fails on another file: the screen keeps its list.
        writeZip(new File(folder, "accumulate_content.zip"));
        // This flag is false, so the zip written just above must not be read yet. One idle pass is
        // enough to let a wrong reload happen if the screen ignored the flag.
        app.sendLocalBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra("EXTRA_KEY_SUCCESS_DOWNLOAD_JSON", false));
        idle();
        assertEquals(0, list.getAdapter().getItemCount());

        app.sendLocalBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra("EXTRA_KEY_SUCCESS_DOWNLOAD_JSON", true));
        // Waits for the two sections the zip holds, with the same 500-pass limit.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        // Sections come in view order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list at a fixed 1080 by 1920 makes RecyclerView create view
        // holders. Without them, findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // In this case the row view itself is the TextView that carries the section title.
        assertEquals("First section", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    @Test
    public void refreshShowsTheSectionsOfTheDownloadedFiles() throws Exception {
        final DocomoApplication app = DocomoApplication.getInstance();
        app.initializeSession();
        final File folder = new File(app.getApplicationInfo().dataDir, "json_data_backup");
        new File(folder, "accumulate_content.zip").delete();
        new File(folder, "content.zip").delete();
        // Registers the Picasso provider by hand, because the list rows are expected to load
        // images through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        try (MockWebServer server = new MockWebServer()) {
            // One body for every file: each model reads its own list from it.
            final Buffer body = JsonDownloadServiceTest.zip("{\"coupon_list\":[],\"affiliated_store_list\":[],"
                    + "\"acc_content_list\":[{\"acc\":{\"title\":\"Station shops\",\"list\":[{\"content\":"
                    + "{\"content_type\":\"shop\",\"use_json_name\":\"content.json\"}}]}}],"
                    + "\"information_list\":[{\"information\":{\"content_type\":\"shop\",\"list\":["
                    + "{\"content\":{\"title\":\"Points at the kiosk\"}}]}}]}");
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(final RecordedRequest request) {
                    // Serving a Buffer consumes it, so each request gets its own clone and later
                    // requests still see the full body.
                    return new MockResponse().setBody(body.clone());
                }
            });
            server.start();
            LocalApi.pointAt(server);
            // The test WorkManager is set up after the server starts and before the activity is
            // built, so the refresh has somewhere to enqueue the download.
            WorkManagerTestInitHelper.initializeTestWorkManager(app);
            final AccumulateContentsActivity activity = Robolectric.buildActivity(AccumulateContentsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AccumulateContentsActivity.class)).setup().get();
            final RecyclerView list = activity.findViewById(R.id.rv_accumulate_contents);

            // The pull to refresh.
            ((CommonSwipeRefreshLayout) activity.findViewById(R.id.sr_accumulate_contents)).onRefresh();
            // Returns once the adapter holds two rows. The download, its parsing and the reload
            // all run in between.
            LocalApi.idleUntil(() -> list.getAdapter().getItemCount() == 2);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals(2, list.getAdapter().getItemCount());
            // Row 0 is the acc section's title and row 1 is the matching information content's
            // title, each in tv_accumulate_contents_title.
            assertEquals("Station shops", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.tv_accumulate_contents_title)).getText().toString());
            assertEquals("Points at the kiosk", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.tv_accumulate_contents_title)).getText().toString());
        }
    }

    /**
     * The sleep gives background threads time to post their results. Idling the main looper then
     * runs whatever they posted, such as LiveData updates and broadcasts.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes a zip with one entry, accumulate_content.json, holding ACCUMULATE as UTF-8. The
     * parent folder is created first because nothing may have made it yet.
     */
    private static void writeZip(final File file) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("accumulate_content.json"));
            zip.write(ACCUMULATE.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }
}
