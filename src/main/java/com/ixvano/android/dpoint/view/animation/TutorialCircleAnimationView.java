/*
 * Draws the view as a circle filled with horizontal color bands whose order and offset follow a
 * progress value. onDraw first paints the bands into an offscreen bitmap created on the first
 * draw. It then draws that bitmap through a BitmapShader as a circle inside the padded bounds.
 * setProgress only stores the value, so the bands change at the next onDraw.
 */
package com.ixvano.android.dpoint.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;

public class TutorialCircleAnimationView extends AppCompatImageView {
    /**
     * Eight color resource ids, resolved once in the constructor; band indices wrap around this
     * list.
     */
    private static final int[] circleColors = new int[]{
            R.color.circle_yellow,
            R.color.circle_yellow,
            R.color.circle_green_first,
            R.color.circle_green_second,
            R.color.circle_blue_first,
            R.color.circle_blue_second,
            R.color.circle_red,
            R.color.circle_red};

    private final Paint circlePaint;
    private final Matrix matrix;
    private final RectF srcRect;
    private final RectF dstRect;
    private float progress;
    private int index = 0;
    private boolean reverse = true;
    private Paint fillPaint;
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private final int[] colors;


    public TutorialCircleAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialCircleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 1.0f;
        matrix = new Matrix();
        srcRect = new RectF();
        dstRect = new RectF();
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);
        circlePaint.setDither(true);
        this.colors = new int[circleColors.length];
        int idx = 0;
        for (int pageColor : circleColors) {
            colors[idx++] = ContextCompat.getColor(context, pageColor);
        }
    }

    /**
     * Stretches the whole source bitmap onto dstRect with a FILL matrix, so x and y scale
     * separately. It then draws a circle centred in dstRect whose diameter is dstRect's width.
     * CLAMP repeats edge pixels for any part of the circle outside the mapped bitmap.
     */
    private void drawShaderCircle(Bitmap src, Canvas canvas, RectF srcRect, RectF dstRect) {
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        matrix.reset();
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
        circlePaint.setShader(shader);
        canvas.drawCircle(dstRect.centerX(), dstRect.centerY(),
                dstRect.width() / 2.0f, circlePaint);
    }

    private void drawStripes() {
        // Outside (0, 1], no branch matches and the color index stays 0.
        int nextColor = 0;
        // Progress sets how far back the start color sits: with index 0 and reverse set, below 0.5
        // starts at -2, from 0.5 up to below 1 at -1, and at 1 at 0. A negative start then wraps
        // by adding eight.
        if (getProgress() < 0.5f) {
            nextColor = reverse ? index - 2 : index;
        } else if (getProgress() >= 0.5f && getProgress() < 1.0f) {
            nextColor = reverse ? index - 1 : index + 1;
        } else if (getProgress() == 1.0f) {
            nextColor = reverse ? index : index + 2;
        }

        // first rect size
        float rect0Height = getWidth() * (1 - getProgress());
        final int viewWidth = getWidth();
        // No band after the leftover one is taller than half the width.
        final float maxRectHeight = viewWidth / 2.0f;
        float y = 0;
        // Example with width 400, progress 0.25, index 0 and reverse set: the start index -2 wraps
        // to 6 and rect0Height is 300, above the 200 cap, so colors[6] covers 0..100. The cap then
        // gives colors[7] the range 100..300, and colors[0] takes the last 100.
        while (y < viewWidth) {
            if (nextColor < 0) {
                nextColor += colors.length;
            } else if (nextColor >= colors.length) {
                nextColor -= colors.length;
            }
            float rectHeight;
            float rectY;
            // The first band takes the leftover share: below the cap it is used as is, and above
            // the cap only the part over the cap is used. A leftover exactly equal to the cap
            // falls through to the last branch.
            if (rect0Height > 0 && rect0Height < maxRectHeight) {
                rectHeight = rect0Height;
                rectY = 0;
            } else if (rect0Height > maxRectHeight) {
                rectHeight = rect0Height - maxRectHeight;
                rectY = 0;
            } else {
                // Later bands fill from y toward the bottom but are cut at the cap; once
                // rect0Height reaches zero or less only this branch applies.
                rectHeight = viewWidth - y;
                if (rectHeight >= maxRectHeight) {
                    rectHeight = maxRectHeight;
                }
                rectY = y;
            }

            fillPaint.setColor(colors[nextColor]);
            bufferCanvas.drawRect(0, y, viewWidth, rectY + rectHeight, fillPaint);
            y += rectHeight;
            rect0Height -= rectHeight;
            nextColor++;
        }
    }

    private float getProgress() {
        return progress;
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (buffer == null) {
            buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            fillPaint = new Paint();
        }
        drawStripes();
        // The source is the full buffer and the target is the view minus its padding, so the
        // circle sits inside the padding.
        srcRect.set(0, 0, buffer.getWidth(), buffer.getHeight());
        dstRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawShaderCircle(buffer, canvas, srcRect, dstRect);
    }
}
