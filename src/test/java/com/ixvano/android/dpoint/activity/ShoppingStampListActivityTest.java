/*
 * Drives the stamp list screen in three ways. The first test builds the screen directly with the
 * canned two-mission answer, waits for both rows, taps the first row and checks that the started
 * detail carries the card named on that row. The other two tests go through openListAnswering. It
 * swaps in another API body, clears the cached repository, lets the stamp task start the list and
 * waits for the view model's data. Those tests then check that the empty text is shown.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.viewmodel.ShoppingStampListViewModel;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import com.ixvano.android.dpoint.mission.MissionStampRepository;

/**
 * The stamp list screen, opened as the stamp task opens it, lists the member's stamp cards (the
 * mission API, answered in process), and a tapped card opens its detail; a server error or no
 * stamp cards shows its empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingStampListActivityTest {

    @Before
    public void setUp() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        ShoppingStampTaskActivityTest.answerMarketingApi(ShoppingStampTaskActivityTest.MISSIONS);
    }

    @After
    public void tearDown() throws Exception {
        ShoppingStampTaskActivityTest.answerMarketingApi(null);
    }

    @Test
    public void listsTheStampCardsAndOpensTheTappedOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingStampListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShoppingStampListActivity activity = Robolectric.buildActivity(ShoppingStampListActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_shopping_stamp_detail_list);
        // Polls up to 200 times of 25 ms until rows arrive, since the fetch answers off the main
        // thread.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // MISSIONS holds M1 and M2, one card each, so there are two rows and the empty layout
        // stays gone.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_no_layout_data).getVisibility());

        // Without an exact measure and a layout the RecyclerView has no child views, and
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // The name is read from the row before the click, so the check below does not depend on
        // which card the list puts first.
        String name = ((TextView) row.findViewById(R.id.tv_stamp_card_name)).getText().toString();
        row.performClick();

        // The detail is started from the list activity, so the test reads that activity's shadow
        // rather than the application's.
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(ShoppingStampDetailActivity.class.getName(), detail.getComponent().getClassName());
        MissionWeldeTorData card = detail.getParcelableExtra("intent_key_shopping_stamp_data");
        assertEquals(name, card.getWeldeTorName());
    }

    @Test
    public void serverErrorShowsTheEmptyTextInsteadOfABlankList() throws Exception {
        // A status of ng with an error id and cause is the failing answer. isShown is true only if
        // the view and all its parents are visible.
        assertTrue(openListAnswering("{\"status\":\"ng\",\"error_id\":\"E1\",\"error_cause\":\"down\"}")
                .findViewById(R.id.fl_no_layout_data).isShown());
    }

    @Test
    public void noStampCardsShowsTheEmptyTextInsteadOfABlankList() throws Exception {
        // An ok status with an empty missionGroup yields no stamp cards at all.
        assertTrue(openListAnswering("{\"status\":\"ok\",\"missionGroup\":[]}")
                .findViewById(R.id.fl_no_layout_data).isShown());
    }

    /**
     * Opens the stamp list as the stamp task opens it, the mission API answering {@code body}, and
     * waits until its cards have been loaded.
     */
    private static ShoppingStampListActivity openListAnswering(String body) throws Exception {
        // This body replaces the one put in by setUp, and tearDown still restores the real client
        // afterwards.
        ShoppingStampTaskActivityTest.answerMarketingApi(body);
        // MissionStampRepository keeps a static instance. Clearing it forces a fresh one, so cards
        // held from an earlier test cannot answer for the new body.
        ReflectionHelpers.setStaticField(MissionStampRepository.class, "sInstance", null);
        // The task with the list action starts the list activity. Its intent is then picked up and
        // used to build the list the way the task launched it.
        Robolectric.buildActivity(ShoppingStampTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShoppingStampTaskActivity.class).setAction(RenewalTopActivity.SHOPPING_STAMP_LIST_ACTION)).setup();
        ShoppingStampListActivity activity = Robolectric.buildActivity(ShoppingStampListActivity.class,
                ShoppingStampTaskActivityTest.awaitStartedActivity()).setup().get();
        // The view model is scoped to the list fragment, so ViewModelProvider(fragment) reaches
        // the same instance the fragment uses.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_shopping_stamp_list);
        LiveData<ShoppingStampListData> cards = new ViewModelProvider(fragment).get(ShoppingStampListViewModel.class)
                .getShoppingStampListData();
        // isInitialized turns true once the LiveData has been given any value, so the screen has
        // its data before the caller checks the empty text.
        LocalApi.idleUntil(cards::isInitialized);
        return activity;
    }
}
