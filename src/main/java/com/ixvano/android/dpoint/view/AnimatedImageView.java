/*
 * Plays a GIF decoded into an android.graphics.Movie and redraws on every animation frame while it
 * plays. onDraw gets the movie time from updateFrame, based on elapsed uptime, then drawMovie
 * scales the frame to fit the padded content area and centers it. A one-shot animation stops
 * requesting frames once past its duration and notifies the finish listener a single time, while
 * looping playback wraps the time. hideDelayed and show toggle a flag that suppresses drawing, and
 * show also restarts playback from the first frame.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.ixvano.android.dpoint.util.FileUtils;

/**
 * GIFアニメーションをサポートするView
 */

public class AnimatedImageView extends View{
    private static final String LOG_TAG = AnimatedImageView.class.getSimpleName();

    /**
     * Uptime in ms of the first drawn frame; 0 means playback has not started yet.
     */
    private long startTime;
    private int currentTime;
    private Movie movie;

    private boolean isLooping = false;
    private boolean isFinished;
    private boolean isHidden = false;

    private Handler handler;
    private Runnable hideRunnable;
    private FinishListener finishListener;

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isHidden) {
            return;
        }

        if(movie != null) {
            updateFrame();

            drawMovie(canvas);

            if(!isFinished) {
                postInvalidateOnAnimation();
            }
        }
    }

    private void updateFrame() {
        final long now = SystemClock.uptimeMillis();
        if(startTime == 0) {
            startTime = now;
        }

        // One-shot playback uses elapsed ms as the movie time. Past the duration, the view is
        // marked finished and the listener fires and is dropped, so it runs only once.
        if(!isLooping) {
            currentTime = (int) (now - startTime);
            if(currentTime > movie.duration()) {
                isFinished = true;
                if (finishListener != null) {
                    finishListener.onFinished();
                    finishListener = null;
                }
                // duration minus 1 keeps the time inside the movie, so the last frame stays on
                // screen.
                currentTime = movie.duration() - 1;
            }
        } else {
            int dur = movie.duration();
            if (dur == 0) {
                dur = 1000;
            }
            // Looping wraps elapsed time by the duration; for example, 2500 ms into a 1000 ms
            // movie gives 500. A zero duration is replaced with 1000 ms.
            currentTime = (int) ((now - startTime) * 1.0 % dur);
        }

    }

    /**
     * Hides after 100 ms, and calling again restarts the delay. Hiding redraws the view blank, even
     * when a finished movie no longer asks for frames; once hidden, onDraw returns before posting
     * another frame, so drawing stops.
     */
    public void hideDelayed() {
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                isHidden = true;
                invalidate();
            }
        };

        // A new main-looper handler is made on each call, and the previous runnable was removed
        // above, so only the latest hide is pending.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(hideRunnable, 100);
    }

    public void show() {
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }

        handler = null;
        hideRunnable = null;
        isHidden = false;

        // Resetting startTime and isFinished restarts a one-shot animation from frame 0 on the
        // next draw. The finish listener, cleared on the first finish, fires again only if it is
        // set anew.
        startTime = 0;
        isFinished = false;
        postInvalidateOnAnimation();
    }

    private void drawMovie(Canvas canvas) {
        movie.setTime(currentTime);

        // paddingに応じて実際のウィンドウの縦横サイズを決定する
        final float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final float contentWidth = getWidth() - getPaddingRight() - getPaddingLeft();

        // 画像のリサイズに必要な倍率を算出する。
        final float scaleRatio = computeScale(movie.width(), movie.height(),
                contentWidth, contentHeight);

        // ウィンドウ上にGIFを収めるための縦横調節値
        final float offsetWidth = getWidth() / scaleRatio - movie.width();
        // Offsets are in movie units because the canvas is scaled before drawing. For example, a
        // 400x300 view without padding and a 200x100 movie give scale min(2, 3) = 2 and offsets 0
        // and 50, so the movie is drawn at y 25 units, which is 50 px.
        final float offsetHeight = getHeight() / scaleRatio - movie.height();

        canvas.save();
        canvas.scale(scaleRatio, scaleRatio);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        movie.draw(canvas, offsetWidth / 2, offsetHeight / 2, paint);
        canvas.restore();
    }

    /**
     * The smaller ratio fits the whole movie inside the content area while keeping its aspect
     * ratio.
     */
    private float computeScale(final float movieWidth,
                               final float movieHeight,
                               final float canvasWidth,
                               final float canvasHeight) {
        final float widthRatio = canvasWidth / movieWidth;
        final float heightRatio = canvasHeight / movieHeight;
        final float scaleRatio = Math.min(heightRatio, widthRatio);

        return scaleRatio;
    }

    private void setMovie(Movie movie) {
        this.movie = movie;
    }

    /**
     * ファイルからGIF画像を設定する
     */
    public void setMovieFromFile(String fileName) {
        // A null result leaves the current movie in place.
        Movie movie = FileUtils.loadMovie(fileName);
        if(movie != null){
            setMovie(movie);
            requestLayout();
        }
    }

    /**
     * Raw resources配下にあるGIF画像を設定する
     */
    public void setMovieResource(int resourceId) {
        InputStream is = getResources().openRawResource(resourceId);
        try {
            // If decoding yields null, the movie becomes null and onDraw draws nothing.
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        setMovie(movie);
        requestLayout();
    }


    /**
     * Once a one-shot run has set isFinished, frame requests stop, so looping enabled after that
     * takes effect only after show.
     */
    public void enableLooping() {
        this.isLooping = true;
    }

    public interface FinishListener {
        void onFinished();
    }

    /**
     * Fires at most once, from onDraw on the UI thread, when a one-shot animation passes its
     * duration; it never fires while looping.
     */
    public void setAnimationFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }
}
