package com.ixvano.android.dpoint.view.layer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ixvano.android.dpoint.view.TopPoincoView;

/**
 * The mask over the top area (drawn outside the clip circle) of TopPoincoView: its bitmap stretched over the whole canvas,
 * the same in every mode.
 */
public class MaskLayer extends InvalidateHost {

    private final RectF dst = new RectF();

    @Override
    protected void place(final int width, final int height) {
        left = 0;
        top = 0;
        dst.set(0, 0, width, height);
    }

    @Override
    public void draw(final Canvas canvas, final TopPoincoView.Mode mode) {
        if (getBitmap() == null) {
            return;
        }
        paint.setAlpha(255);
        canvas.drawBitmap(getBitmap(), null, dst, paint);
    }
}
