/*
 * Plays a GIF Movie once for the start screen, loaded from a file path, from a raw resource or set
 * directly, and notifies a listener when it ends. Each onDraw computes the time elapsed since the
 * first drawn frame and draws that frame scaled to fit the padded view area. It schedules another
 * draw until the elapsed time passes the movie's duration, after which the last frame stays shown
 * and the listener fires once. enableFillScreen moves the movie from centred to aligned with the
 * right and bottom edges.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.ixvano.android.dpoint.util.FileUtils;

/**
 * スタート画面で表示するGIFアニメーションView
 */
public class StartUpMovieView extends View {
    private static final String TAG = "StartUpMovieView";

    public interface AnimationFinishListener {
        void onAnimationFinished();
    }

    private Movie movie;
    private long startTime;
    private int elapsedTime;
    /**
     * Set once the elapsed time passes the duration, which stops further redraw scheduling.
     * Nothing in this class clears it.
     */
    private boolean finished;
    private boolean fillScreen;
    private AnimationFinishListener animationFinishListener;

    public StartUpMovieView(Context context) {
        super(context);
    }

    public StartUpMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartUpMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param gifWidth  GIFアニメーションの幅
     * @param gifHeight GIFアニメーションの高さ
     * @param viewWidth Viewの幅
     * @param viewCHeight Viewの高さ
     * @return scale
     */
    private float computeScale(float gifWidth, float gifHeight, float viewWidth, float viewCHeight) {
        // Takes the smaller of the two ratios so the whole GIF fits inside the area. For example,
        // a 100x200 GIF in a 300x300 area gives ratios 1.5 and 3, so the scale is 1.5.
        float scale;
        float scaleW = viewCHeight / gifHeight;
        float scaleH = viewWidth / gifWidth;
        scale = Math.min(scaleW, scaleH);
        return scale;
    }

    private void drawMovie(Canvas canvas) {
        movie.setTime(elapsedTime);

        // Padding is subtracted only for the scale; the offsets below use the full view size.
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float viewWidth = getWidth() - getPaddingRight() - getPaddingLeft();

        float scale = this.computeScale(movie.width(), movie.height(), viewWidth, viewHeight);

        // 画像の描画位置を取得
        float x = getWidth() / scale - movie.width();
        // In scaled units, x and y are the space left beside the movie. At full value the movie
        // touches the right and bottom edges; halved, it is centred. For example, a 300x300 view
        // with a 100x200 GIF at scale 1.5 gives x = 100 and y = 0, and centring makes x = 50.
        float y = getHeight() / scale - movie.height();

        if (!fillScreen) {
            x /= 2.0f;
            y /= 2.0f;
        }

        canvas.save();
        canvas.scale(scale, scale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // GIFアニメーションの描画
        movie.draw(canvas, x, y, paint);
        canvas.restore();
    }

    /**
     * 経過時間の更新
     */
    private void updateElapsedTime() {
        // startTime is taken from the first drawn frame, so playback time counts from the first
        // draw, not from when the movie was set.
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        elapsedTime = (int) (now - startTime);
        // Past the duration, the listener is called and then cleared, so later draws don't call it
        // again. Time is clamped to duration - 1 so the last frame stays on screen.
        if (elapsedTime > movie.duration()) {
            finished = true;
            if (null != animationFinishListener) {
                animationFinishListener.onAnimationFinished();
                animationFinishListener = null;
            }
            elapsedTime = movie.duration() - 1;
        }
    }

    public void enableFillScreen() {
        fillScreen = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a movie. The draw that detects the end still renders the
        // clamped last frame but schedules no further redraw.
        if (movie != null) {
            updateElapsedTime();
            drawMovie(canvas);
            if (!finished) {
                postInvalidateOnAnimation();
            }
        }
    }

    public void setAnimationFinishListener(AnimationFinishListener listener) {
        this.animationFinishListener = listener;
    }

    /**
     * Only stores the movie. The two loaders below add requestLayout.
     */
    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    /**
     * GIFファイルからMovieObjectを生成してセット
     *
     * @param path File path
     */
    public void setMovieFromFile(String path) {
        // Decodes on the calling thread. A null result leaves the current movie unchanged.
        Movie movie = FileUtils.loadMovie(path);
        if (null != movie) {
            setMovie(movie);
            requestLayout();
        }
    }

    /**
     * RESのGIFファイルからMovieObjectを生成してセット
     *
     * @param resId RES ID
     */
    public void setMovieResource(int resId) {
        // Decodes on the calling thread and assigns the result even if it is null, in which case
        // onDraw draws nothing. A failure to close the stream is ignored.
        InputStream is = getResources().openRawResource(resId);
        try {
            this.movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        setMovie(movie);
        requestLayout();
    }
}
