/*
 * Animates TutorialBackgroundAnimationView's progress from 0 to 1 over 300 ms and checks that the
 * view was invalidated while it did.
 */
package com.ixvano.android.dpoint.view.animation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tutorial background: animating its progress between pages redraws the stripes. */
@RunWith(RobolectricTestRunner.class)
public class TutorialBackgroundAnimationViewTest {

    @Test
    public void animatingTheProgressRedrawsTheView() {
        TutorialBackgroundAnimationView view =
                new TutorialBackgroundAnimationView(RuntimeEnvironment.getApplication(), null);
        // Clears the invalidations from construction, so only the animation's count.
        shadowOf(view).clearWasInvalidated();

        // ObjectAnimator looks up the property by the name progress, which calls the view's
        // setProgress(float) setter.
        ObjectAnimator.ofFloat(view, "progress", 0f, 1f).setDuration(300).start();
        // Running the main looper drives the animator's frames.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(view).wasInvalidated());
    }
}
