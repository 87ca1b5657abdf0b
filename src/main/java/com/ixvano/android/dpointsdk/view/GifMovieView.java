/*
 * View that plays an animated GIF decoded into an android.graphics.Movie, drawing it frame by
 * frame in onDraw with a rounded clip. loadGif either decodes the bundled default synchronously or
 * starts a GifLoadTask, whose callback installs the result and ignores results for URLs that are
 * no longer current. Each onDraw that is not paused schedules another redraw on the next animation
 * frame, and the frame time is the uptime elapsed since movieStartTime. stopAnimation restarts
 * playback from the first frame and clears the skip-draw state set by scheduleSkipDraw. Detaching
 * cancels the load and the pending skip, and reattaching restarts a load that never produced a
 * movie.
 */
package com.ixvano.android.dpointsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.tasks.GifLoadTask;

import api.ApiUrlBuilder;
import app.util.AppLogger;
import session.UserSession;

/**
 * GIFを表示するビュー
 */
public class GifMovieView extends View {

    private Movie movie;
    /**
     * 0 means playback has not started; the first frame drawn records the current uptime here.
     */
    private long movieStartTime;
    private int movieTime;
    private float cornerRadius;
    /**
     * While true, onDraw draws nothing and so stops scheduling redraws. Only stopAnimation clears
     * it.
     */
    private boolean skipNextDraw;
    private Handler handler;
    private Runnable skipDrawRunnable;
    private boolean roundUpperRight;
    private GifLoadTask loadTask;
    private String gifUrl;
    /**
     * When true, frame 0 is held and the redraw loop in onDraw stops.
     */
    private boolean paused;
    private boolean showDefaultIfFailed;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    private static final String TAG = GifMovieView.class.getSimpleName();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a load, for example after a detach cancelled the earlier one. Does nothing if a
        // movie is present or a task is still recorded.
        if (movie == null && loadTask == null && !TextUtils.isEmpty(gifUrl)) {
            loadTask = new GifLoadTask(gifUrl, loadCallback);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLogger.debug(TAG, "onDetachedFromWindow");
        if (loadTask != null) {
            // cancel(false) does not interrupt a running load. Clearing the field lets a later
            // attach start a fresh one.
            loadTask.cancel(false);
            loadTask = null;
        }
        if (handler != null && skipDrawRunnable != null) {
            handler.removeCallbacks(skipDrawRunnable);
        }
        handler = null;
        skipDrawRunnable = null;

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.skipNextDraw) {
            return;
        }

        if (movie != null) {
            updateMovieTime();
            drawMovie(canvas);

            // Requesting the next frame from inside onDraw keeps the animation running for as long
            // as it is not paused.
            if (!paused) {
                invalidateView();
            }
        }
    }

    private void updateMovieTime() {
        // A paused movie always shows frame 0.
        if (paused) {
            movieTime = 0;
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStartTime == 0) {
            movieStartTime = now;
        }
        int duration = movie.duration();
        // A reported duration of 0 becomes 1000 ms so the modulo below never divides by zero. For
        // example, 2500 ms after start with a 1000 ms duration gives frame time 500.
        if (duration == 0) {
            duration = 1000;
        }
        movieTime = (int) (((now - movieStartTime) * 1.0) % duration);
    }

    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);
        // Uniform scale at which the whole movie fits: a 200x100 movie in a 400x400 view gives
        // min(4, 2) = 2.
        float currentScale = computeFitScale(movie.width(), movie.height(), getWidth(), getHeight());
        canvas.save();
        canvas.scale(currentScale, currentScale);
        // These offsets align the movie to the bottom-right of the view. In the 200x100 example at
        // scale 2, x = 400/2 - 200 = 0 and y = 400/2 - 100 = 100.
        float clipX = getWidth() / currentScale - movie.width();
        float clipY = getHeight() / currentScale - movie.height();

        final Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // In the 200x100 example, the fill factor is min(100/400, 200/400) = 0.25, so the radius
        // in canvas units is a quarter of the dimension.
        float roundingRadius = cornerRadius * computeFillScale(movie.width(), movie.height(), getWidth(), getHeight());

        // Radii follow addRoundRect's corner order. roundUpperRight rounds the top-right and
        // bottom-right corners; otherwise only the bottom-right corner is rounded.
        float[] radii = roundUpperRight ?
                new float[]{
                        0, 0, roundingRadius, roundingRadius,
                        roundingRadius, roundingRadius, 0, 0}
                :
                new float[]{
                        0, 0, 0, 0,
                        roundingRadius, roundingRadius, 0, 0};
        Path roundRectPath = new Path();
        roundRectPath.addRoundRect(
                new RectF(clipX, clipY, movie.width() + clipX, movie.height() + clipY), radii, Path.Direction.CW);
        canvas.clipPath(roundRectPath);

        movie.draw(canvas, clipX, clipY, paint);
        canvas.restore();
    }

    private void readAttributes(final Context context, final AttributeSet attributeSet, final int defStyle) {
        if (attributeSet == null || context == null) {
            // showDefaultIfFailed also keeps its field default of false on this path, while the
            // attribute default used below is true.
            this.roundUpperRight = false;
            return;
        }
        final TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.GifMovieView, defStyle, 0);
        this.roundUpperRight = a.getBoolean(R.styleable.GifMovieView_isUpperRightRound, false);
        this.showDefaultIfFailed = a.getBoolean(R.styleable.GifMovieView_showDefaultIfFailed, true);
        a.recycle();
    }

    /**
     * The parameter means playing. Only a change from paused to playing calls stopAnimation, which
     * restarts from the first frame and triggers a redraw, since the draw loop stopped while
     * paused.
     */
    public void setPaused(boolean playing) {
        boolean oldValue = paused;
        paused = !playing;

        if (paused == oldValue) {
            return;
        }

        if (!paused) {
            stopAnimation();
        }
    }

    public void loadDefaultGif() {
        String url = new ApiUrlBuilder(UserSession.getInstance().getEnvironment()).getGifUrl();
        loadGif(url, true);
    }

    public void loadGif(String loadGifUrl, boolean playing) {

        // With no URL and fallback disabled, nothing changes, including the paused state and the
        // current movie.
        if (TextUtils.isEmpty(loadGifUrl) && !showDefaultIfFailed) {
            return;
        }

        paused = !playing;

        gifUrl = loadGifUrl;

        // An empty URL or "standard.gif" decodes the bundled raw resource on the calling thread,
        // without a task.
        if (TextUtils.isEmpty(loadGifUrl) || TextUtils.equals("standard.gif", loadGifUrl)) {
            loadDefaultMovie();
            setBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.transparent));
            requestLayout();
        } else {
            // Cancels the earlier task and clears the movie, so nothing is drawn until the new one
            // arrives.
            if (loadTask != null) {
                loadTask.cancel(false);
                movie = null;
                invalidateView();
            }
            loadTask = new GifLoadTask(gifUrl, loadCallback);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Set after either branch and used from the next draw onward.
        cornerRadius = getResources().getDimension(R.dimen.card_corner_width);

    }

    private final GifLoadTask.GifLoadCallback loadCallback = new GifLoadTask.GifLoadCallback() {
        @Override
        public void onGifLoaded(Movie bitMap, String url) {
            // Results for a URL other than the current gifUrl come from a superseded load and are
            // ignored.
            if (!TextUtils.equals(url, gifUrl)) {
                return;
            }
            if (bitMap == null) {
                if (!showDefaultIfFailed){
                    return;
                }
                loadDefaultMovie();
            } else {
                movie = bitMap;
            }

            requestLayout();
            // Restarts timing so the newly installed movie plays from its first frame.
            stopAnimation();

        }
    };

    /**
     * After 100 ms, sets the skip flag and so freezes drawing until stopAnimation. The handler
     * uses the calling thread's looper, and any skip already pending is cancelled first.
     */
    public void scheduleSkipDraw() {

        if (handler != null && skipDrawRunnable != null) {
            handler.removeCallbacks(skipDrawRunnable);
        }
        skipDrawRunnable = new Runnable() {
            @Override
            public void run() {
                skipNextDraw = true;
                AppLogger.debug(TAG, "next onDraw cancel");
            }
        };
        handler = new Handler(Looper.myLooper());
        handler.postDelayed(skipDrawRunnable, 100);
    }

    public void stopAnimation() {

        if (handler != null && skipDrawRunnable != null) {
            handler.removeCallbacks(skipDrawRunnable);
        }
        handler = null;
        skipDrawRunnable = null;
        skipNextDraw = false;
        movieStartTime = 0;
        invalidateView();
        setBackgroundColor(ContextCompat.getColor(getContext(),
                android.R.color.transparent));
    }

    /**
     * Returns the smaller of the two container-to-movie ratios, which is the largest uniform scale
     * at which the movie fits inside the view.
     */
    private float computeFitScale(float movieWidth, float movieHeight, float containerWidth, float containerHeight) {
        float containerRatio = containerHeight / movieHeight;
        float heightRatio = containerWidth / movieWidth;
        return Math.min(containerRatio, heightRatio);
    }

    /**
     * Returns the smaller of the two movie-to-container ratios; drawMovie multiplies cornerRadius
     * by it.
     */
    private float computeFillScale(float movieWidth, float movieHeight, float containerWidth, float containerHeight) {
        float containerRatio = movieHeight / containerHeight;
        float widthRatio = movieWidth / containerWidth;
        return Math.min(containerRatio, widthRatio);
    }


    @SuppressLint("NewApi")
    private void invalidateView() {
        // Schedules the invalidation for the next animation frame instead of redrawing
        // immediately.
        postInvalidateOnAnimation();
    }

    private void loadDefaultMovie() {
        // The stream is closed even if decoding throws. A failed close is only logged.
        InputStream stream = getResources().openRawResource(R.raw.standard);
        try {
            movie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                AppLogger.debug(TAG, "close failed");
            }
        }
    }
}
