/*
 * Checks ShortcutView's row for one shortcut and its ShortcutClickListener. One ShortcutInfo with
 * an HTML link in its description is set. The RecyclerView is then laid out so the row's view
 * holder exists. Next the row is clicked and the link's URLSpan is clicked by hand. Both callbacks
 * append to one list, so the final string checks both the order and the values passed.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shortcut grid: a shortcut shows its marks, and a tap on it or on a link in its description is reported. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutViewTest {

    @Test
    public void shortcutAndLinkTapsAreReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortcutView view = new ShortcutView(activity);
        activity.setContentView(view);
        // Collects both kinds of callback in the order they arrive.
        final List<String> taps = new ArrayList<>();
        view.setOnItemClickListener(new ShortcutView.ShortcutClickListener() {
            @Override
            public void onShortcutClick(ShortcutInfo shortcut) {
                taps.add(shortcut.getTitle());
            }

            @Override
            public void onLinkClick(String urlHttp, String urlNative) {
                // The two URLs are joined with a space, so a null native URL appears as the text
                // null.
                taps.add(urlHttp + " " + urlNative);
            }
        });

        // The description holds one anchor, which must become the URLSpan read below.
        view.setShortcutList(Collections.singletonList(new ShortcutInfo("Coupons",
                "See <a href=\"https://example.com/more\">more</a>", null, 0, true, false)));
        RecyclerView list = view.findViewById(R.id.rv_labelList);
        // The pending main-looper work runs first; then the list is measured and laid out, since
        // no view holder is bound before layout.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 600);
        View item = list.findViewHolderForAdapterPosition(0).itemView;

        // With the arguments given above, the new mark is visible and the limited-use mark is
        // gone.
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_icon_new).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.iv_icon_limited_use).getVisibility());
        item.findViewById(R.id.rl_root).performClick();
        TextView description = item.findViewById(R.id.tv_shortcut_description);
        // The description's text must be a Spanned for this cast, and its first URLSpan comes from
        // the anchor.
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.getText().length(), URLSpan.class);
        // Calls the span's onClick directly in place of a tap on the link, with the description as
        // the clicked view.
        links[0].onClick(description);

        // The row click reports the title, then the link click reports its href and a null native
        // URL.
        assertEquals("[Coupons, https://example.com/more null]", taps.toString());
    }
}
