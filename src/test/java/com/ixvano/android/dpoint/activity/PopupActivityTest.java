/*
 * Checks PopupActivity's show-once rule by starting it twice with the same PopupData. The start
 * helper wraps the data under key.popup.data and runs the activity through full setup. The first
 * start is expected to show the title and start nothing. After the close button is pressed and the
 * main looper advances two seconds, it is expected to be finishing. The second start with the same
 * data is expected to finish at once and to have started an intent carrying the popup's link.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.TabPosition;
import com.ixvano.android.dpoint.model.PopupData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A campaign popup shows once per contents and point use: the first start shows it (closing runs
 * the out animation, then the screen ends); a later start opens its link at once instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

    /**
     * Shared by both starts so the two differ only in what the activity finds recorded from the
     * earlier showing.
     */
    private static PopupActivity start(final PopupData data) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class)
                .putExtra("key.popup.data", data);
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    /**
     * The two starts must use the same PopupData; the test relies on the first showing being
     * recorded against its contents id and tab.
     */
    @Test
    public void showsOnceThenOpensItsLinkDirectly() {
        DocomoApplication.getInstance().initializeSession();
        // The nanoTime suffix gives each run a new contents id, so a showing recorded by an
        // earlier run cannot make the first start skip straight to the link.
        final PopupData data = new PopupData("campaign-" + System.nanoTime(), TabPosition.TAB_USE_POSITION.getPosition(),
                "Double points", "Only this week", null, null, 0, "https://dpoint.example.com/campaign", null, true);

        final PopupActivity shown = start(data);
        assertFalse(shown.isFinishing());
        assertEquals("Double points", ((TextView) shown.findViewById(R.id.tv_dialogTitle)).getText().toString());
        assertNull(Shadows.shadowOf(shown).getNextStartedActivity());

        shown.findViewById(R.id.ib_close).performClick();
        // Advances the paused main looper by 2 seconds of virtual time so the close animation can
        // end and trigger the finish.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown.isFinishing());

        // Same data again: the activity is expected to open the link instead of showing the popup.
        final PopupActivity again = start(data);
        assertTrue(again.isFinishing());
        final Intent link = Shadows.shadowOf(again).getNextStartedActivity();
        // Compared as a Uri, so the check is on the parsed link rather than on string formatting.
        assertEquals(Uri.parse("https://dpoint.example.com/campaign"), link.getData());
    }
}
