/*
 * Shadows Movie.decodeStream so a movie can be loaded under Robolectric. The test plays that movie
 * past its end by drawing twice with a 10 ms sleep between. It then checks two things through
 * overridden view methods. After show(), the next draw requests one more animation frame. After
 * hideDelayed(), exactly one invalidate follows within 100 ms of looper time.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Looper;
import android.os.SystemClock;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.time.Duration;

/** GIF view: show() plays a movie that has already run to its end once more; hideDelayed() hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnimatedImageViewTest.ShadowDecodedMovie.class)
public class AnimatedImageViewTest {

    /** Robolectric decodes no GIF: this hands out a movie 0 ms long. */
    @Implements(Movie.class)
    public static class ShadowDecodedMovie {
        /**
         * Replaces the static decode with a Movie built through its private long constructor,
         * without reading the stream.
         */
        @Implementation
        protected static Movie decodeStream(InputStream is) throws Exception {
            Constructor<Movie> constructor = Movie.class.getDeclaredConstructor(long.class);
            // The constructor isn't public, so access is opened before newInstance.
            constructor.setAccessible(true);
            return constructor.newInstance(1L);
        }
    }

    @Test
    public void showPlaysAFinishedMovieAgain() {
        // A one-element array lets the anonymous subclass count into a local.
        final int[] frameRequests = new int[1];
        AnimatedImageView view = new AnimatedImageView(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void postInvalidateOnAnimation() {
                frameRequests[0]++;
            }
        };
        Canvas canvas = playToItsEnd(view);

        view.show();
        // Reset after show() so only the requests from the draw below are counted.
        frameRequests[0] = 0;
        view.draw(canvas);

        assertEquals("the replay asks for its next frame", 1, frameRequests[0]);
    }

    @Test
    public void hideDelayedRedrawsAFinishedMovie() {
        final int[] redraws = new int[1];
        AnimatedImageView view = new AnimatedImageView(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void invalidate() {
                redraws[0]++;
            }
        };
        playToItsEnd(view);

        // Cleared so invalidates from playing the movie are not counted.
        redraws[0] = 0;
        view.hideDelayed();
        // Advances the main looper by 100 ms of fake time so the delayed hide can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("the hidden view is redrawn without its last frame", 1, redraws[0]);
    }

    /** Plays the 1 ms movie past its end; returns the canvas it was drawn on. */
    private static Canvas playToItsEnd(AnimatedImageView view) {
        view.setMovieResource(R.raw.standard);
        // Gives the view a 100 by 100 size before it is drawn.
        view.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // Under Robolectric this moves the fake clock by 10 ms, past the movie's end, so the
        // second draw sees it finished.
        SystemClock.sleep(10);
        view.draw(canvas);
        return canvas;
    }
}
