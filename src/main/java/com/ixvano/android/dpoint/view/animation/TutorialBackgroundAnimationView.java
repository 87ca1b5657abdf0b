/*
 * Paints the view as side-by-side vertical bands in four page colors, with a progress value
 * sliding the earlier color out to the left as the current one fills the width. setProgress stores
 * the value and invalidates. onDraw then repaints every band into an offscreen bitmap the size of
 * the view and copies that bitmap to the screen. onLayout discards the bitmap, so the next draw
 * builds one at the current size.
 */
package com.ixvano.android.dpoint.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;

public class TutorialBackgroundAnimationView extends AppCompatImageView {
    private static final int[] pageColors = new int[]{
            R.color.tutorial_bg_page1,
            R.color.tutorial_bg_page2,
            R.color.tutorial_bg_page3,
            R.color.tutorial_bg_page4
    };

    /**
     * Share of the width given to the current color: 1 shows it alone, 0 leaves the whole width to
     * the earlier color.
     */
    private float progress;
    private int pageIndex = 0;
    private boolean forward = true;
    private Paint fillPaint;
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private final Paint bitmapPaint;
    private AnimationCallbacks callbacks;
    private final int[] colors;

    public interface AnimationCallbacks {
    }

    public TutorialBackgroundAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialBackgroundAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 1.0f;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        this.colors = new int[pageColors.length];
        int idx = 0;
        for (int pageColor : pageColors) {
            colors[idx++] = ContextCompat.getColor(context, pageColor);
        }
    }

    private void drawStripes() {
        int prevColor = forward ? pageIndex - 1 : pageIndex;
        // At exactly 1 the start index moves up one, so the finished state shows the current page
        // color instead of the earlier one.
        if (getProgress() == 1.0f) {
            prevColor = forward ? pageIndex : pageIndex + 1;
        }
        // first rect size
        float rect0Width = getWidth() * (1 - getProgress());
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        float x = 0;
        // Example with width 400, progress 0.25, pageIndex 0 and forward set: the start index -1
        // wraps to 3 and rect0Width is 300, so 0..300 gets colors[3]. Then rect0Width is 0, the
        // index wraps to 0, and the next band runs from 300 past the right edge, which ends the
        // loop.
        while (x < viewWidth) {
            // One add or subtract is enough because the index starts at most one step outside the
            // range and rises by one per band.
            if (prevColor < 0) {
                prevColor += colors.length;
            } else if (prevColor >= colors.length) {
                prevColor -= colors.length;
            }
            float rectWidth;
            float rectX;
            // Only the first band uses the leftover width. After it, rect0Width is zero or less,
            // so every later band is a full view width starting at x.
            if (rect0Width > 0) {
                rectWidth = rect0Width;
                rectX = 0;
            } else {
                rectWidth = viewWidth;
                rectX = x;
            }

            fillPaint.setColor(colors[prevColor]);
            bufferCanvas.drawRect(x, 0, rectX + rectWidth, viewHeight, fillPaint);
            x += rectWidth;
            rect0Width -= rectWidth;
            prevColor++;
        }
    }

    private float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (buffer == null) {
            buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            fillPaint = new Paint();
        }
        drawStripes();
        canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
    }

    public void setCallbacks(AnimationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Dropping the bitmap after each layout pass lets onDraw recreate it at the new width and
        // height.
        buffer = null;
    }
}
