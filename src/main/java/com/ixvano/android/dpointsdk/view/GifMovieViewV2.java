/*
 * Plays a GIF as an animation drawn with android.graphics.Movie, which comes either from the
 * bundled raw resource or from an asynchronous MovieLoader. loadGif chooses the source and whether
 * to animate. The loader callback installs the result only if its name still matches source, then
 * calls resetAnimation to restart the timing. onDraw derives the frame from uptime modulo the
 * duration, draws it scaled and clipped, and schedules the next frame while animating.
 * skipNextDraw arms a flag after 100 ms that stops drawing until resetAnimation clears it, and
 * detaching cancels any pending arm.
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
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.CardDesignMigratorV2;
import app.util.AppLogger;
import com.ixvano.android.dpointsdk.session.AppSession;
import com.ixvano.android.dpointsdk.task.MovieLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Renders a gif file as an animation.
 */

public class GifMovieViewV2 extends View {

    private static final String TAG = GifMovieViewV2.class.getSimpleName();
    /**
     * Read from XML with a default of true; when it is false, an empty name or a failed load
     * leaves the current movie in place.
     */
    private boolean showDefaultIfFailed;

    private Movie movie;
    /**
     * Uptime in milliseconds of the first frame after a reset; 0 means the animation has not
     * started, and the next updateFrameTime sets it.
     */
    private long startTime;

    /**
     * Position for which to draw the frame.
     */
    private int frameTime;
    /**
     * Multiplied by cropRatio to get the bottom corner radius; loadGif sets it back to 0.
     */
    private float cornerRatio;
    private boolean staticFrame;
    /**
     * Name of the most recently requested image, used to drop loader results that arrive for an
     * older request.
     */
    private String source;

    private MovieLoader loader;

    private Runnable pendingRunnable;
    private Handler handler;
    private boolean skipDraw;

    public GifMovieViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);

    }

    /**
     * Takes the smaller axis scale so the movie fits inside both dimensions; e.g. a 200x100 movie
     * in a 400x300 target gives min(3, 2) = 2.
     */
    private float fitScale(float movieWidth, float movieHeight, float targetWidth, float targetHeight) {
        float widthScale = targetWidth / movieWidth;
        float heightScale = targetHeight / movieHeight;

        return Math.min(heightScale, widthScale);
    }

    private void drawMovie(Canvas canvas) {
        movie.setTime(frameTime);


        float scale = fitScale(movie.width(), movie.height(),
                getWidth(), getHeight() + 1);
        canvas.save();
        canvas.scale(scale, scale);
        // In scaled coordinates, this pushes the movie to the right and bottom edges; e.g. a 400
        // px view, scale 2 and a 200 px movie give x = 0.
        float x = getWidth()/scale - movie.width();
        float y = getHeight()/scale - movie.height();

        Paint paint = new Paint();
        paint.setFilterBitmap(true);


        float radius = cornerRatio * cropRatio(movie.width(), movie.height(), getWidth(), getHeight());
        // Path radii come in (x, y) pairs ordered top-left, top-right, bottom-right, bottom-left,
        // so only the bottom two corners are rounded.
        float[] radiusArray = {0,0,0,0, radius, radius, radius, radius};

        // Each draw resizes the view's height to the scaled movie height, e.g. 100 * 2 = 200 px,
        // so the height follows the fitted width.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) (movie.height() * scale);
        requestLayout();

        Path corner = new Path();
        corner.addRoundRect(new RectF(x, y, x+movie.width(), y+movie.height()), radiusArray, Path.Direction.CW);

        canvas.clipPath(corner);

        movie.draw(canvas, x, y, paint);
        canvas.restore();
    }


    /**
     * Movie size over view size on the smaller axis; e.g. a 200x100 movie in a 400x300 view gives
     * min(0.33, 0.5) = 0.33.
     */
    private float cropRatio(float movieWidth, float movieHeight, float targetWidth, float targetHeight) {
        float widthRatio = movieWidth / targetWidth;
        float heightRatio = movieHeight / targetHeight;

        return Math.min(heightRatio, widthRatio);
    }
    /**
     * Call this to trigger drawing the next frame.
     */
    @SuppressLint("NewApi")
    private void invalidateFrame() {
        // Schedules onDraw for the next animation frame rather than redrawing at once, and can be
        // posted from any thread.
        postInvalidateOnAnimation();
    }


    private void readAttributes(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs == null || context == null) {
            return;
        }
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GifMovieView, defStyleAttr, 0);

        showDefaultIfFailed = typedArray.getBoolean(R.styleable.GifMovieView_showDefaultIfFailed, true);


        typedArray.recycle();
    }

    private void loadDefaultMovie() {
        // Decodes the bundled resource on the calling thread; the finally block closes the stream
        // even if decoding throws.
        InputStream stream = getResources().openRawResource(R.raw.standard_v2);
        try {
            movie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 애니메이션 프레임을 이동시킨다.
     *
     */
    private void updateFrameTime() {
        if (staticFrame) {
            frameTime = 0;
            return;
        }

        int duration = movie.duration();
        // A zero duration would make the modulo below divide by zero, so one second is used
        // instead.
        if (duration == 0) {
            duration = 1000;
        }

        long curTime = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = curTime;
        }
        // Wraps elapsed time into the loop; e.g. 2500 ms elapsed with a 1000 ms duration gives
        // frame time 500.
        frameTime = (int) ((curTime - startTime) * 1.0 % duration);
    }

    public void loadDefault() {
        CardDesignMigratorV2 designMigrator = new CardDesignMigratorV2(AppSession.getInstance().getDataManager());
        loadGif(designMigrator.getImageName(), true);
    }

    public void loadGif(@Nullable String imageName, boolean breathing) {
        // Returning here keeps the current movie untouched.
        if (TextUtils.isEmpty(imageName) && !showDefaultIfFailed) return;

        // breathing이 아니면 첫 프레임만 표시한다.
        staticFrame = !breathing;
        source = imageName;

        // Empty names and the standard design skip the loader and decode the bundled movie at
        // once.
        if (TextUtils.isEmpty(imageName) || TextUtils.equals("standard_v2.gif", imageName)) {
            // 기본 디자인일 경우.
            loadDefaultMovie();
            setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            requestLayout();
        } else {
            // Cancels the previous load and clears the movie so a stale frame is not drawn while
            // the new one loads.
            if (loader != null) {
                loader.cancel(false);
                movie = null;
                invalidateFrame();
            }
            loader = new MovieLoader(source, loadCallback);
            // Loads may run in parallel on the pool, so the name check in loadCallback discards
            // results that finish out of order.
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        cornerRatio = 0;

    }

    /**
     * 100ms 후부터 resetAnimation()이 호출될 때까지 그리기를 건너뛴다.
     */
    public void skipNextDraw() {

        // Removes any armed runnable so only one delayed skip is pending.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                skipDraw = true;
                AppLogger.debug(TAG, "next onDraw cancel");
            }
        };

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        handler = new Handler();

        handler.postDelayed(pendingRunnable, 100);

    }

    /**
     * 애니메이션 초기화. skip draw도 풀어두어야 한다.
     */
    public void resetAnimation() {
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        handler = null;
        pendingRunnable = null;

        // Clearing skipDraw and startTime makes the next draw start again from frame 0.
        skipDraw = false;
        startTime = 0;
        invalidateFrame();

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLogger.debug(TAG, "onDetachedFromWindow");

        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        handler = null;
        pendingRunnable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // While skipping, no new frame is scheduled either, so the animation loop stays stopped
        // until resetAnimation invalidates again.
        if (skipDraw) {
            return;
        }

        // A movie has to be explicitly set before we draw anything.
        if (movie != null) {
            updateFrameTime();
            drawMovie(canvas);
            // Static frames are drawn once and not rescheduled.
            if (!staticFrame) {
                invalidateFrame();  // Keep animating.
            }
        }
    }

    private final MovieLoader.MovieLoadListener loadCallback = new MovieLoader.MovieLoadListener() {
        @Override
        public void onMovieLoaded(@Nullable Movie movie, @NonNull String imageName) {
            // Ignores results for any name other than the latest request.
            if (!TextUtils.equals(imageName, source)) {
                return;
            }

            if (movie == null) {
                // With no fallback allowed, the view keeps whatever movie it already had.
                if (!showDefaultIfFailed) {
                    return;
                }
                loadDefaultMovie();
            } else {
                GifMovieViewV2.this.movie = movie;
            }

            requestLayout();
            // Restarts the timing and triggers the first draw of the new movie.
            resetAnimation();
        }
    };

}
