/*
 * Inflates the shortcut layout's title at xxhdpi, both before and after ShadowBuild reports the
 * F-03K model, and compares text sizes within half a pixel. One test checks that the model leaves
 * the inflated size unchanged. The other checks that two setTextSize(20f) calls on that model keep
 * the size shown after inflation.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** Shortcut title on the one model whose text view sets its size again in sp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ZTKIncreaseFontSizeTextViewTest {

    /**
     * Inflated with no parent, so each call returns a new title view.
     */
    private TextView inflateTitle(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.view_renewal_shortcut, null)
                .findViewById(R.id.tv_renewal_shortcut_title);
    }

    @Test
    public void titleWithNoSizeInItsLayoutKeepsItsSizeOnTheModel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Read before the model is changed, so this is the size on any other model.
        float otherModelSize = inflateTitle(activity).getTextSize();
        // From here on Build.MODEL reads F-03K in this test.
        ShadowBuild.setModel("F-03K");

        assertEquals(otherModelSize, inflateTitle(activity).getTextSize(), 0.5f);
    }

    @Test
    public void settingTheSizeOnTheModelDoesNotGrowTheTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowBuild.setModel("F-03K");
        TextView title = inflateTitle(activity);
        float shownSize = title.getTextSize();

        // Two calls in a row: any scaling applied on each call would build up and move the size
        // away from shownSize.
        title.setTextSize(20f);
        title.setTextSize(20f);

        assertEquals(shownSize, title.getTextSize(), 0.5f);
    }
}
