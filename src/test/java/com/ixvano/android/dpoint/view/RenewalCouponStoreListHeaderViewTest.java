package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The coupon store list's category header keeps the chosen category when its categories are set
 * again: it is found by its text, and the first entry is chosen when it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewalCouponStoreListHeaderViewTest {

    @Test
    public void keepsTheChosenCategoryAcrossUpdates() {
        final RenewalCouponStoreListHeaderView header =
                new RenewalCouponStoreListHeaderView(RuntimeEnvironment.getApplication(), null);
        final Spinner spinner = header.findViewById(R.id.sp_coupon_store_list_category);

        header.setCategories(list("All", "Food", "Books"), 1, position -> { });
        assertEquals(1, header.getSelectedCategoryPosition());

        // Later calls ignore the initial position and look the category up by its text.
        header.setCategories(list("All", "Books", "Food"), 0, position -> { });
        assertEquals(2, header.getSelectedCategoryPosition());
        assertEquals("Food", spinner.getSelectedItem());

        header.setCategories(list("All", "Books"), 1, position -> { });
        assertEquals(0, header.getSelectedCategoryPosition());
    }

    private static List<CharSequence> list(final String... items) {
        return Arrays.<CharSequence>asList(items);
    }
}
