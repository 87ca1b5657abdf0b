/*
 * Opens the stamp card detail screen with a card built from the same canned mission status that
 * the stubbed API answers. It waits for the pager to fill, then checks the name and stamp count on
 * the single page. Last, it presses home and expects the screen to finish. Setup and teardown swap
 * the shared HTTP client in and out around the test.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import mission.ShoppingStampBuilder;

/**
 * The stamp card detail screen, opened with a card as the stamp task opens it, shows that card
 * from the member's current stamp cards (the mission API, answered in process) and closes from its
 * close button.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingStampDetailActivityTest {

    /**
     * Runs before each test, so the session and the canned mission answer are both in place before
     * the test builds the activity.
     */
    @Before
    public void setUp() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        ShoppingStampTaskActivityTest.answerMarketingApi(ShoppingStampTaskActivityTest.MISSIONS);
    }

    @After
    public void tearDown() throws Exception {
        // The client field is static, so without this the canned answer would stay in effect for
        // later tests in the same JVM.
        ShoppingStampTaskActivityTest.answerMarketingApi(null);
    }

    @Test
    public void showsTheCardItWasOpenedForAndCloses() throws Exception {
        // cards.get(0) is mission M1, Cafe stamps, with operateNum 2 of requiredNum 5, which the
        // page later has to show as 2/5.
        MissionAcceptModel status = new Gson().fromJson(ShoppingStampTaskActivityTest.MISSIONS, MissionAcceptModel.class);
        List<MissionWeldeTorData> cards = new ShoppingStampBuilder(
                new MissionStampCardsAcceptModel().convertFromMissionData(status)).build(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingStampDetailActivity.class)
                .putExtra("intent_key_shopping_stamp_data", cards.get(0))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShoppingStampDetailActivity activity = Robolectric.buildActivity(ShoppingStampDetailActivity.class, intent)
                .setup().get();

        ViewPager2 pager = activity.findViewById(R.id.vp_shopping_stamp_detail);
        // The screen loads on another thread, so this idles the main looper and sleeps up to 200
        // times of 25 ms, about 5 s, and stops as soon as the adapter has an item.
        for (int i = 0; i < 200 && pager.getAdapter().getItemCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The card has no group, so it is the only page.
        assertEquals(1, pager.getAdapter().getItemCount());
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. Page views only
        // exist there after the measure and layout below.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // OR-ing a size with EXACTLY gives the same spec as makeMeasureSpec for sizes this small,
        // here a 1080 by 1920 screen.
        pager.measure(1080 | android.view.View.MeasureSpec.EXACTLY, 1920 | android.view.View.MeasureSpec.EXACTLY);
        pager.layout(0, 0, 1080, 1920);
        TextView name = pages.getChildAt(0).findViewById(R.id.tv_stamp_card_name);
        assertEquals("Cafe stamps", name.getText().toString());
        assertEquals("2/5", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_stamp_card_count)).getText().toString());

        // android.R.id.home is the toolbar's up button. The handler is called directly rather than
        // through a toolbar view.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
