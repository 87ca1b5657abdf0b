/*
 * Builds ReceiptModalActivity from a receipt response parsed with Gson, the same way its starter
 * passes it, and checks the pager, the count line, each page's text and the empty case. intentFor
 * parses a response string into ReceiptData and puts it under intent_key_receipt. page binds a
 * single pager page directly through the pager's adapter and joins its store, time and point
 * texts, so off-screen pages can be read without scrolling. The empty-list test only creates the
 * activity, because it is expected to finish in onCreate.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.ReceiptInfoJsonModel;
import com.ixvano.android.dpoint.json.model.sub.ReceiptData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receipt modal, started as the receipt request task starts it (the parsed receipts under
 * {@code intent_key_receipt}): one pager page per receipt with the count line, each page with the
 * points given or used, and an empty receipt list closes it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptModalActivityTest {

    /**
     * Two receipts: Store A has transaction_type 1 with total_give_point_num 12, and Store B has
     * transaction_type 3 with utl_point_num 250; the page test expects each to show its own point
     * field.
     */
    private static final String RESPONSE = "{\"status\":1,\"data\":{\"receipt_list\":["
            + "{\"affiliated_store_id\":\"116613\",\"affiliated_store_name\":\"Store A\",\"transaction_type\":\"1\","
            + "\"total_give_point_num\":\"12\",\"history_date_time\":\"20261216120000000\",\"real_process_type\":\"1\"},"
            + "{\"affiliated_store_id\":\"200001\",\"affiliated_store_name\":\"Store B\",\"transaction_type\":\"3\","
            + "\"utl_point_num\":\"250\",\"history_date_time\":\"20261216121000000\",\"real_process_type\":\"1\"}]}}";

    /**
     * Opens the session and parses the whole response, keeping only getData(), which is the object
     * the activity receives.
     */
    private Intent intentFor(String response) {
        DocomoApplication.getInstance().initializeSession();
        // Fields missing from a receipt, such as utl_point_num on Store A, stay null after
        // parsing.
        ReceiptData receipts = new Gson().fromJson(response, ReceiptInfoJsonModel.class).getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptModalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_key_receipt", receipts);
        return intent;
    }

    /**
     * Two receipts give two pager items, and the count line is the multi-receipt string formatted
     * with 2.
     */
    @Test
    public void showsOnePagePerReceiptWithTheCountLine() {
        ReceiptModalActivity activity = Robolectric.buildActivity(ReceiptModalActivity.class, intentFor(RESPONSE)).setup().get();

        ViewPager2 pager = activity.findViewById(R.id.vp_receipt_content);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getItemCount());
        TextView countLine = activity.findViewById(R.id.receipt_top_multi_receipt_description);
        // Formatting the same resource with 2 keeps the check independent of the string's wording.
        assertEquals(activity.getString(R.string.receipt_modal_multi_receipt_text, 2), countLine.getText().toString());

        // closeBtnClicked is called directly with a null View, which works only while the method
        // does not use its argument.
        activity.closeBtnClicked(null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Worked example: 20261216120000000 shows as 2026/12/16 12:00, and the give receipt shows 12
     * pt from total_give_point_num, while the use receipt shows 250 pt from utl_point_num.
     */
    @Test
    public void aGiveReceiptShowsThePointsGivenAndAUseReceiptThePointsUsed() {
        ReceiptModalActivity activity = Robolectric.buildActivity(ReceiptModalActivity.class, intentFor(RESPONSE)).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_receipt_content);

        assertEquals("Store A 2026/12/16 12:00 12 pt", page(pager, 0));
        assertEquals("Store B 2026/12/16 12:10 250 pt", page(pager, 1));
    }

    /** @return the store, time and points a pager page shows */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String page(ViewPager2 pager, int position) {
        // The raw adapter type is used because the pager's adapter type is not visible here; the
        // unchecked and raw warnings are suppressed for that.
        RecyclerView.Adapter adapter = pager.getAdapter();
        // ViewPager2's first child is its internal RecyclerView, used as the parent so the page
        // layout inflates with the right layout params; 0 is the view type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) pager.getChildAt(0), 0);
        // bindViewHolder fills the holder for any position without a layout pass, so position 1
        // can be read without swiping.
        adapter.bindViewHolder(holder, position);
        // The three texts are joined with single spaces, so a changed date or point format shows
        // up as a string mismatch.
        return text(holder.itemView, R.id.tv_receipt_store_name) + " " + text(holder.itemView, R.id.tv_receipt_date_time)
                + " " + text(holder.itemView, R.id.tv_receipt_point);
    }

    /**
     * Assumes the id exists in the page and is a TextView; otherwise the cast or the call throws.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyReceiptListClosesTheModal() {
        // Finishing in onCreate: the platform goes on to onDestroy, not to onResume.
        ReceiptModalActivity activity = Robolectric.buildActivity(ReceiptModalActivity.class,
                intentFor("{\"status\":1,\"data\":{\"receipt_list\":[]}}")).create().get();
        // Only create() ran, so finishing here can only have happened inside onCreate.
        assertTrue(activity.isFinishing());
    }
}
