/*
 * Sets up a TopPoincoView in the NORMAL mode with a left message and an effect, draws it once onto
 * a 600 by 800 bitmap, then sends a down and an up at the circle's centre. The ModeChangeListener
 * records which kind of click arrives. Exactly one normal click and an unchanged left message are
 * expected.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Top Poinco view: once drawn in the NORMAL mode, a tap on the circle is a normal click. */
@RunWith(RobolectricTestRunner.class)
public class TopPoincoViewTest {

    @Test
    public void tapOnTheCircleInNormalModeIsANormalClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopPoincoView view = new TopPoincoView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(600, 800));
        // Records each kind of click in order, so a special click or a second click would change
        // the string.
        final List<String> clicks = new ArrayList<>();
        view.setOnModeChangeListener(new TopPoincoView.ModeChangeListener() {
            @Override
            public void onNormalClick() {
                clicks.add("normal");
            }

            @Override
            public void onSpecialClick() {
                clicks.add("special");
            }
        });

        view.showNormal(false);
        view.setLeftMessage("hello");
        view.playEffect();
        view.draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)));
        // Runs the tasks posted while drawing or playing the effect, before the touch is sent.
        ShadowLooper.idleMainLooper();
        // the circle's centre: the middle of the width, midway between the 69dp separator and the top height
        float density = activity.getResources().getDisplayMetrics().density;
        float height = activity.getResources().getDimensionPixelSize(com.ixvano.android.dpoint.R.dimen.normal_top_height_large);
        // The 69dp separator in pixels, rounded to a whole pixel.
        float separator = Math.round(69 * density);
        // Half of the 600 px width the view was given.
        float x = 300;
        // For example, at density 2 the separator is 138 px, and a top height of 400 px gives y =
        // 138 + 262 / 2 = 269.
        float y = separator + (height - separator) / 2;
        long t = SystemClock.uptimeMillis();
        // The down and the up share one down time and one point, 50 ms apart, which makes a single
        // short tap.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals("[normal]", clicks.toString());
        assertEquals("hello", view.getLeftMessage());
    }
}
