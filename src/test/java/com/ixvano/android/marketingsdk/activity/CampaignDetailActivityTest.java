/*
 * Starts a CampaignDetailActivity subclass whose getResources answers the reward URL string with a
 * MockWebServer address. startAndConfirmEntry opens the screen with campaign id and items extras,
 * taps the entry area, checks the confirmation message and presses the positive button. One test
 * has the server answer 200 and checks the request's path and query, the opened campaign page and
 * that the activity finishes. The other answers 500 and checks that the screen stays, entryClicked
 * turns false and another tap shows the dialog again. The server starts before each test and shuts
 * down after it.
 */
package com.ixvano.android.marketingsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixvano.android.marketingsdk.R;
import com.ixvano.android.marketingsdk.json.model.Items;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The entry button of a campaign page makes the entry on the reward server once the user confirms it. */
@RunWith(RobolectricTestRunner.class)
public class CampaignDetailActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    /** The campaign screen, with the reward server's address (a string resource) answered by the local server. */
    public static class LocalServerActivity extends CampaignDetailActivity {
        /**
         * Static because Robolectric creates the activity itself; setUp sets it before any
         * activity is built.
         */
        static String rewardUrl;
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapper is created on first use and reused after that.
            if (resources == null) {
                final Resources base = super.getResources();
                // Built from the base's assets, display metrics and configuration so other lookups
                // resolve as before; only getString(int) is overridden.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only the reward URL id is answered differently; every other id goes to
                        // the normal lookup.
                        return id == R.string.marketing_provision_reward_url ? rewardUrl : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        LocalServerActivity.rewardUrl = server.url("/reward").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void confirmedEntryReachesTheRewardServerAndOpensTheCampaignPage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        final CampaignDetailActivity activity = startAndConfirmEntry();

        // Waits up to 10 s for the entry request; on timeout it returns null and the next line
        // throws.
        final RecordedRequest entry = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/reward", entry.getRequestUrl().encodedPath());
        // The campaign page URL from the items is passed as tpurl.
        assertEquals("101", entry.getRequestUrl().queryParameter("kind"));
        assertEquals("https://campaign.example/c1", entry.getRequestUrl().queryParameter("tpurl"));
        assertEquals("1", entry.getRequestUrl().queryParameter("campaign"));
        // The page opens only after the response arrives, so it is polled rather than read at
        // once.
        final Intent page = waitForStartedActivity(activity);
        assertEquals(Uri.parse("https://campaign.example/c1"), page.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedEntryKeepsTheScreenAndLetsTheUserTryAgain() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        final CampaignDetailActivity activity = startAndConfirmEntry();

        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        // Polls up to 100 times every 20 ms, about two seconds, for entryClicked to turn false
        // after the failed entry.
        for (int i = 0; i < 100 && activity.entryClicked; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.entryClicked);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A second tap must show the dialog again, so after the failure the entry can be tried
        // once more.
        activity.findViewById(R.id.entry_area).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private CampaignDetailActivity startAndConfirmEntry() {
        // One content entry whose cid matches the campaign_id extra and whose pageURL1 is the page
        // the success test expects to open.
        final Items items = new Gson().fromJson(
                "{\"frameId\":\"f1\",\"contents\":[{\"cid\":\"c1\",\"reserved2\":\"r1\",\"pageURL1\":\"https://campaign.example/c1\"}]}", Items.class);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalServerActivity.class)
                .putExtra("campaign_id", "c1")
                .putExtra("items_data", items);
        final CampaignDetailActivity activity = Robolectric.buildActivity(LocalServerActivity.class, intent).setup().get();
        activity.findViewById(R.id.entry_area).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter this campaign?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks posted by the confirmation before the caller checks the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 100 rounds of 20 ms and returns null if no activity was started, which then
     * fails at getData.
     */
    private static Intent waitForStartedActivity(CampaignDetailActivity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }
}
