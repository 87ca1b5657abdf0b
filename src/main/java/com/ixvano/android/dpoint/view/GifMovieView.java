/*
 * Plays a looping animated GIF, decoded into an android.graphics.Movie, chosen by card id in
 * loadGif. A file path from CardRepository is used when the card design resolves and the path is
 * non-empty; otherwise the bundled raw resource is used. The file is decoded on an AsyncTask,
 * which hands the Movie back to the view on the main thread through a weak reference. Each onDraw
 * derives the frame time from uptime, draws that frame and schedules the next draw while playing.
 * setPlayStatus restarts from the first frame or freezes on frame 0.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.model.CardDesign;
import com.ixvano.android.dpoint.repository.CardRepository;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.FileUtils;
import com.ixvano.android.dpoint.util.StatusBarUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GifMovieView extends View {

    private static final String TAG = "dpoint " + GifMovieView.class.getSimpleName();

    private Movie movie;
    /**
     * Uptime in ms when the current play run started. A value of 0 means it is not set yet, so the
     * next frame takes the current time.
     */
    private long startTime;
    /**
     * Position in the movie in ms that is passed to Movie.setTime. It stays within [0, duration)
     * while playing and is 0 while paused.
     */
    private int frameTime;
    private boolean playing = true;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(frameTime);

        // Coordinates drawn after canvas.scale are in scaled units, which is why the view size is
        // divided by scale below.
        float scale = StatusBarUtils.calculateScale(movie.width(), movie.height(), getWidth(), getHeight());

        canvas.save();
        canvas.scale(scale, scale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // x is the scaled view width minus the movie width, which puts the movie against the right
        // edge, and y centres it vertically. At a scale of 1, a 200x100 view and a 100x50 movie
        // give x = 100 and y = 25.
        movie.draw(canvas, getWidth() / scale - movie.width(), ((getHeight() / scale) - movie.height()) / 2f, paint);
        canvas.restore();
    }

    private void updateFrameTime() {
        // While paused, frame 0 is shown and startTime is left alone. setPlayStatus(true) resets
        // it.
        if (!playing) {
            frameTime = 0;
            return;
        }

        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        int duration = movie.duration();
        // A duration of 0 is replaced by 1000 ms so the modulo below has a non-zero period.
        if (duration == 0) {
            duration = 1000;
        }

        // Elapsed time wraps at the duration to loop. For example, 2500 ms elapsed with a 1000 ms
        // movie gives a frame time of 500.
        frameTime = (int) (((now - startTime) * 1.0) % duration);
    }

    private void setMovieResource(int id) {
        // The resource is decoded synchronously on the calling thread. Only an IOException from
        // closing the stream is caught and logged, and requestLayout runs even if decoding yields
        // nothing.
        try (InputStream is = getResources().openRawResource(id)) {
            movie = Movie.decodeStream(is);
        } catch (IOException e) {
            AppLogger.error(TAG, "failed close resource " + id);
        }
        requestLayout();
    }

    /**
     * Unknown card ids (fromValue returning null) and empty paths both fall back to
     * R.raw.standard, decoded synchronously. Otherwise the file is decoded in the background and
     * any current movie stays shown until the new one arrives.
     */
    public void loadGif(Context context, String cardId) {
        String url = null;
        CardDesign design = CardDesign.fromValue(cardId);
        if (design != null) {
            url = new CardRepository(context).getAnimationFilePath(design);
        }

        if (TextUtils.isEmpty(url)) {
            setMovieResource(R.raw.standard);
        } else {
            DecodeMovieTask task = new DecodeMovieTask(url, GifMovieView.this);
            task.execute();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a movie is set. While playing, postInvalidateOnAnimation
        // schedules the next onDraw for the next animation frame, so the loop keeps itself going.
        // Once paused, it stops after redrawing frame 0.
        if (movie != null) {
            updateFrameTime();
            drawFrame(canvas);
            if (playing) {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Resetting startTime to 0 makes updateFrameTime restart from the first frame on resume. The
     * invalidate makes a paused view redraw frame 0 and restarts the draw loop for a resumed one.
     */
    public void setPlayStatus(boolean playing) {
        if (playing) {
            startTime = 0;
        }
        this.playing = playing;
        postInvalidateOnAnimation();
    }

    /**
     * The view is held only weakly, so it can be collected while decoding runs. In that case the
     * result is dropped.
     */
    private static class DecodeMovieTask extends AsyncTask<Void, Void, Movie> {
        private final String url;
        private final WeakReference<GifMovieView> viewRef;

        private DecodeMovieTask(String url, GifMovieView movieView) {
            this.url = url;
            this.viewRef = new WeakReference<>(movieView);
        }

        @Override
        protected Movie doInBackground(Void... params) {
            return decodeMovie(params);
        }

        /**
         * Runs on the background thread and ignores params. A null result from FileUtils.loadMovie
         * is treated as a decode failure in deliverMovie.
         */
        protected Movie decodeMovie(Void[] params) {
            Movie movie;
            movie = FileUtils.loadMovie(url);
            return movie;
        }

        @Override
        protected void onPostExecute(Movie movie) {
            deliverMovie(movie);
        }

        /**
         * Called from onPostExecute on the main thread, so writing the view's movie field does not
         * race with onDraw. A successful result replaces any current movie, including the fallback
         * resource; a failed one is only logged.
         */
        protected void deliverMovie(Movie result) {
            super.onPostExecute(result);

            GifMovieView movieView = viewRef.get();
            if (null == movieView) {
                return;
            }

            if (result != null) {
                movieView.movie = result;
                movieView.requestLayout();
                movieView.postInvalidateOnAnimation();
            } else {
                AppLogger.error(TAG, "failed decode file " + url);
            }
        }
    }
}
