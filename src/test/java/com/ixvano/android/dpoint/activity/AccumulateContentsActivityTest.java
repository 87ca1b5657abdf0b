/*
 * Checks the accumulate contents screen end to end. It writes two zipped JSON files into the app's
 * data folder and initializes the session before the activity exists, because the screen reads
 * those files while it starts. It then polls the main looper until the list holds three items and
 * lays the list out at a fixed size so that view holders exist. Finally it checks the titles in
 * order and clicks one content to check the intent that is started.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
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

/**
 * The accumulate contents screen shows the sections of the JSON the JSON download stored, each
 * filled from the content JSON it names, and a tap on a content opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class AccumulateContentsActivityTest {

    /**
     * One section titled Shopping with a single entry of content_type shop; its use_json_name must
     * equal the entry name writeZip gives content.zip, which is content.json.
     */
    private static final String ACCUMULATE = "{\"acc_content_list\":[{\"acc\":{\"view_order\":1,\"title\":\"Shopping\","
            + "\"list\":[{\"content\":{\"content_type\":\"shop\",\"use_json_name\":\"content.json\"}}]}}]}";
    /**
     * Only the second information block has the section's content_type shop, so "Other" must not
     * appear; its two contents are listed in reverse view_order, so the screen itself must sort
     * them for First to come before Second.
     */
    private static final String CONTENT = "{\"information_list\":["
            + "{\"information\":{\"content_type\":\"other\",\"list\":[{\"content\":{\"title\":\"Other\"}}]}},"
            + "{\"information\":{\"content_type\":\"shop\",\"list\":["
            + "{\"content\":{\"view_order\":2,\"title\":\"Second\",\"app_link_url\":\"https://example.com/2\",\"app_link_type\":\"2\"}},"
            + "{\"content\":{\"view_order\":1,\"title\":\"First\",\"app_link_url\":\"https://example.com/1\",\"app_link_type\":\"2\"}}]}}]}";

    @Test
    public void showsStoredSectionsAndOpensTappedContent() throws IOException, InterruptedException {
        final DocomoApplication app = DocomoApplication.getInstance();
        // Both zips go into the json_data_backup folder under the app's data directory, where the
        // screen looks for the stored downloads.
        final File folder = new File(app.getApplicationInfo().dataDir, "json_data_backup");
        writeZip(new File(folder, "accumulate_content.zip"), ACCUMULATE);
        writeZip(new File(folder, "content.zip"), CONTENT);
        app.initializeSession();
        // The manifest's Picasso provider gives the image views their Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);

        final AccumulateContentsActivity activity = Robolectric.buildActivity(AccumulateContentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccumulateContentsActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_accumulate_contents);
        // The view model reads the files on its own thread and posts the sections back.
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            // At most 1000 rounds of 10 ms, about 10 seconds; the sleep gives the worker thread
            // time, and idling the main looper delivers whatever it posted.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Three items: the section header plus the two shop contents, with the "other" content
        // left out.
        assertEquals(3, list.getAdapter().getItemCount());
        // Without an exact measure and layout the RecyclerView creates no children, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Position 0 is the section header, 1 is view_order 1 (First), and 2 is view_order 2
        // (Second).
        assertEquals("Shopping", title(list, 0));
        assertEquals("First", title(list, 1));
        assertEquals("Second", title(list, 2));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The started intent carries the tapped content's app_link_url as its data; with
        // app_link_type "2" the target is the web view activity.
        assertEquals("https://example.com/1", started.getDataString());
        assertEquals("com.ixvano.android.dpoint.activity.ContentsWebViewActivity", started.getComponent().getClassName());
    }

    /**
     * Reads the title text of a laid-out row; a position that is not on screen has no holder and
     * throws a NullPointerException.
     */
    private static String title(final RecyclerView list, final int position) {
        final TextView title = list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_accumulate_contents_title);
        return title.getText().toString();
    }

    /**
     * Zips one JSON string under the file's own name with ".zip" replaced by ".json", so
     * content.zip holds content.json, encoded as UTF-8.
     */
    private static void writeZip(final File file, final String json) throws IOException {
        // mkdirs creates json_data_backup when it is missing; its result is ignored, so an
        // existing folder is fine.
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(file.getName().replace(".zip", ".json")));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }
}
