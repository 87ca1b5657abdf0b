/*
 * Hosts a CardHostFragment in a bare activity and checks three things about it. The fragment gets
 * one favourite coupon and two deals, and the shared CardDataManager singleton starts on the
 * recommend tab. Touches must stay blocked until two seconds of main-looper time have passed. The
 * child fragment in the tab container then shows the deal text. Selecting the favourite-coupon tab
 * must swap the child to the coupon text and store that tab back in the singleton, which this test
 * both seeds and reads.
 */
package com.ixvano.android.dpointsdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.CardDataManager;
import com.ixvano.android.dpointsdk.datamanager.FavoriteCouponInfoData;
import com.ixvano.android.dpointsdk.datamanager.SdkCardInfoData;
import com.ixvano.android.dpointsdk.datamanager.SdkDealsInfoData;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;
import com.ixvano.android.dpointsdk.model.RenewalCardTab;
import com.ixvano.android.dpointsdk.widget.RenewalCardTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The renewed card's host: touches wait for the show animation, the tabs show the card's deals and
 * favourite coupons, and the chosen tab is remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class CardHostFragmentTest {

    @Test
    public void tabsShowDealsAndCouponsAfterTheShowAnimation() {
        new DpointSdkContextBuilder(RuntimeEnvironment.getApplication()).build();
        // Starting on the recommend tab lets the later switch to the favourite-coupon tab show up
        // as a change in the singleton.
        CardDataManager.getInstance().setCurrentTab(RenewalCardTab.TAB_RECOMMEND);
        FavoriteCouponInfoData coupon = new FavoriteCouponInfoData("c1", "sub", "until 12/31", "Coffee 50 off",
                null, "123", "1", "detail", "50", null, null, "20261231", null, null, "label", "footer");
        // Two deals are passed, yet the first tab is expected to read "1 deal", so the shown count
        // is not simply the list size.
        SdkCardInfoData cardData = new SdkCardInfoData(Collections.singletonList(coupon),
                Arrays.asList(new SdkDealsInfoData("d1", false), new SdkDealsInfoData(null, true)));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CardHostFragment host = CardHostFragment.newInstance(cardData);
        // commitNow attaches the fragment synchronously, so its view and its first child fragment
        // exist before the assertions.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();

        assertTrue(host.isTouchBlocked());
        // Advances the paused main looper's clock by two seconds so the show animation ends;
        // without it the touch block stays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(host.isTouchBlocked());
        assertEquals("1 deal", childText(host));

        RenewalCardTabLayout tabs = host.requireView().findViewById(R.id.tl_renewal_card_tabs);
        tabs.getTabAt(RenewalCardTab.TAB_FAVORITE_COUPON.getPosition()).select();
        // Runs the tasks queued by the tab selection so the child fragment is replaced before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Coffee 50 off\nuntil 12/31", childText(host));
        assertEquals(RenewalCardTab.TAB_FAVORITE_COUPON, CardDataManager.getInstance().getCurrentTab());
    }

    /**
     * Reads the child fragment's root view if it is a TextView, otherwise the first child of its
     * root ViewGroup; any other layout throws a ClassCastException.
     */
    private static String childText(CardHostFragment host) {
        Fragment child = host.getChildFragmentManager().findFragmentById(R.id.renewal_card_child_container);
        android.view.View view = child.requireView();
        TextView text = view instanceof TextView ? (TextView) view
                : (TextView) ((android.view.ViewGroup) view).getChildAt(0);
        return text.getText().toString();
    }
}
