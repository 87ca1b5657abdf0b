/*
 * Builds presentation data from a coupon row, a paid row holding only the coupon type, an empty
 * description and the mogiri data, and starts the presentation screen with it. The screen is
 * expected to show the coupon in a dialog fragment, which the test finds by tag, reads and closes.
 */
package com.ixvano.android.dpoint.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.CouponPresentationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvano.android.dpoint.dialog.CouponPresentationDialogFragment;

/**
 * The coupon presentation screen, started with a coupon's presentation data (built here, in the
 * data package, from a coupon row as the package does), shows the coupon at once and closes with
 * it. (In this package because the presentation data is made only inside it.)
 */
@RunWith(RobolectricTestRunner.class)
public class CouponPresentationActivityTest {

    @Test
    public void showsTheCouponAndClosesWithIt() {
        // Only the name and the code are checked below; the other columns fill the presentation
        // data.
        final ContentValues coupon = new ContentValues();
        coupon.put("coupon_id", "C1");
        coupon.put("coupon_type", "1");
        coupon.put("coupon_name_new", "Coffee coupon");
        coupon.put("usage_type", "1");
        coupon.put("usage_type_text", "Show this screen");
        coupon.put("usage_explanation", "Show at the counter");
        coupon.put("coupon_code_title", "Code");
        coupon.put("coupon_code", "1234");
        coupon.put("terms", "One per visit");
        final ContentValues paid = new ContentValues();
        paid.put("coupon_type", "1");
        // The description data gets an empty row, and the mogiri data gets the same coupon row
        // with "1".
        final CouponPresentationData data = new CouponPresentationData(coupon, paid,
                new CouponDescriptionData(new ContentValues()), new CouponMogiriData(coupon, "1"));

        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponPresentationActivity.class)
                .putExtra("extra_key_coupon_screen_name", "CouponDetail")
                .putExtra("extra_key_coupon_presentation_data", data);
        final CouponPresentationActivity activity =
                Robolectric.buildActivity(CouponPresentationActivity.class, intent).setup().get();
        // The dialog is found by its class's simple name, the tag the screen is expected to use.
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CouponPresentationDialogFragment.class.getSimpleName());
        final TextView name = dialog.requireView().findViewById(R.id.tv_presentation_coupon_name);
        assertEquals("Coffee coupon", name.getText().toString());
        // The number line joins the code title and the code with a full-width colon: "Code" and
        // "1234" give Code：1234.
        assertEquals("Code：1234",
                ((TextView) dialog.requireView().findViewById(R.id.tv_presentation_coupon_number)).getText().toString());

        dialog.requireView().findViewById(R.id.btn_presentation_close).performClick();
        // Idling runs the posted close work, so the activity is finishing by the time of the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
