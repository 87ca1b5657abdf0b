package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HAPPY GO card screen, started without the card's information, shows the card waiting for its
 * points; the use button (shown for the primary use of the card) shows the card's barcode area.
 */
@RunWith(RobolectricTestRunner.class)
public class HappyGoCardActivityTest {

    @Test
    public void cardWithoutInfoWaitsForPointsAndUseShowsBarcode() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappyGoCardActivity.class)
                .putExtra("INTENT_KEY_HAVE_AFFILIATED_CARD_INFO", false);
        final HappyGoCardActivity activity = Robolectric.buildActivity(HappyGoCardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.affiliated_card_point_download_waiting),
                ((TextView) activity.findViewById(R.id.tv_point)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.affiliated_card_area_happy_go).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.affiliated_card_area_lotte).getVisibility());

        activity.findViewById(R.id.ll_button_use).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.affiliated_card_barcode_view).getVisibility());
    }
}
