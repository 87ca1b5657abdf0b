/*
 * Checks that RelationalStoreView fills its label RecyclerView from a list of RelationalStoreInfo
 * and shows each store's name in the row's tv_storeName text view.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.RelationalStoreInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Related stores: each label shows the store's name. */
@RunWith(RobolectricTestRunner.class)
public class RelationalStoreViewTest {

    @Test
    public void aRelatedStoreShowsItsName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelationalStoreView view = new RelationalStoreView(activity, null);
        activity.setContentView(view);
        RelationalStoreInfo store = new RelationalStoreInfo();
        store.setStoreName("Shop");

        view.setRelationalStoreList(Collections.singletonList(store));
        RecyclerView list = view.findViewById(R.id.rv_labelList);
        // Runs the work the view queued on the main looper after the list was set. The list then
        // gets a fixed 900 by 600 size and is laid out, because a RecyclerView binds no view
        // holders before layout.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 600);

        // Position 0 is the single store passed in, so its row must hold that store's name.
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_storeName);
        assertEquals("Shop", name.getText().toString());
    }
}
