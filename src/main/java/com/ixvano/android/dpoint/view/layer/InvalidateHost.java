package com.ixvano.android.dpoint.view.layer;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvano.android.dpoint.view.TopPoincoView;

/**
 * A drawing layer of TopPoincoView. It holds its bitmap and its place on the canvas, draws itself
 * per mode with an alpha and a vertical offset, and moves between modes (at once or animated). Each
 * animation frame asks its {@link Invalidator} (the view) to redraw.
 */
public abstract class InvalidateHost {

    /** Redraws the view that hosts the layers. */
    public interface Invalidator {
        /** Asks for a redraw. */
        void requestRedraw();
    }

    /** Length of a mode change, in ms. */
    protected static final long TRANSITION_MILLIS = 300;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Invalidator invalidator;
    private Bitmap bitmap;
    /** Place of the bitmap's top-left corner, set on the first draw. */
    protected float left;
    protected float top;
    /** Canvas size seen on the first draw. */
    protected int canvasWidth;
    protected int canvasHeight;
    /** Current alpha (0..1) and vertical offset (px) of the layer. */
    protected float alpha = 1f;
    protected float offsetY;
    private ValueAnimator animator;

    /** @param invalidator the view to redraw on each animation frame */
    public void setInvalidator(final Invalidator invalidator) {
        this.invalidator = invalidator;
    }

    /** @param bitmap the layer's picture */
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** @return the layer's picture */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** @return x of the bitmap's left edge on the canvas */
    public float getLeft() {
        return left;
    }

    /**
     * First draw: places the layer for the canvas size, then draws it as in the START mode.
     *
     * @param canvas the view's canvas
     */
    public void draw(final Canvas canvas) {
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        place(canvasWidth, canvasHeight);
        draw(canvas, TopPoincoView.Mode.START);
    }

    /**
     * Draws the layer as it is now (alpha and offset follow the last transition).
     *
     * @param canvas the view's canvas
     * @param mode   the view's mode
     */
    public void draw(final Canvas canvas, final TopPoincoView.Mode mode) {
        if (bitmap == null || alpha <= 0f) {
            return;
        }
        paint.setAlpha(Math.round(alpha * 255));
        canvas.drawBitmap(bitmap, left, top + offsetY, paint);
    }

    /**
     * Places the bitmap on a canvas of this size. By default it is centred horizontally at the top.
     *
     * @param width  canvas width
     * @param height canvas height
     */
    protected void place(final int width, final int height) {
        left = bitmap == null ? 0 : (width - bitmap.getWidth()) / 2f;
        top = 0;
    }

    /**
     * Moves the layer to its alpha and offset in the given mode. By default a layer looks the same in
     * every mode.
     *
     * @param mode        the new mode
     * @param enableAnime true to animate the change, false to apply it at once
     */
    public void transition(final TopPoincoView.Mode mode, final boolean enableAnime) {
        animateTo(1f, 0f, enableAnime);
    }

    /**
     * Changes alpha and offset to the targets, over {@link #TRANSITION_MILLIS} or at once.
     */
    protected void animateTo(final float targetAlpha, final float targetOffsetY, final boolean enableAnime) {
        if (animator != null) {
            animator.cancel();
        }
        if (!enableAnime) {
            alpha = targetAlpha;
            offsetY = targetOffsetY;
            requestRedraw();
            return;
        }
        final float fromAlpha = alpha;
        final float fromOffset = offsetY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TRANSITION_MILLIS);
        animator.addUpdateListener(animation -> {
            final float f = (Float) animation.getAnimatedValue();
            alpha = fromAlpha + (targetAlpha - fromAlpha) * f;
            offsetY = fromOffset + (targetOffsetY - fromOffset) * f;
            requestRedraw();
        });
        animator.start();
    }

    /** Asks the hosting view to redraw. */
    protected void requestRedraw() {
        if (invalidator != null) {
            invalidator.requestRedraw();
        }
    }
}
