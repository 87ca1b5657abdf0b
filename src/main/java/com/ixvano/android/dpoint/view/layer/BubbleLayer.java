package com.ixvano.android.dpoint.view.layer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.ixvano.android.dpoint.view.TopPoincoView;

/**
 * A speech bubble of TopPoincoView (LeftBubbleLayer, RightBubbleLayer): its bitmap with a message
 * written in the middle, 80dp from the top and 16dp in from its side. Bubbles show only in the
 * NORMAL mode.
 */
abstract class BubbleLayer extends InvalidateHost {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String message;

    BubbleLayer() {
        alpha = 0f;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    /** @return true for the bubble on the right side */
    abstract boolean isRight();

    /** @param message text written in the bubble (null: none) */
    public void setMessage(final String message) {
        this.message = message;
    }

    @Override
    protected void place(final int width, final int height) {
        if (getBitmap() == null) {
            return;
        }
        final float density = Resources.getSystem().getDisplayMetrics().density;
        left = isRight() ? width - 16 * density - getBitmap().getWidth() : 16 * density;
        top = 80 * density;
    }

    @Override
    public void draw(final Canvas canvas, final TopPoincoView.Mode mode) {
        super.draw(canvas, mode);
        if (getBitmap() == null || alpha <= 0f || TextUtils.isEmpty(message)) {
            return;
        }
        textPaint.setAlpha(Math.round(alpha * 255));
        final float y = top + offsetY + getBitmap().getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(message, left + getBitmap().getWidth() / 2f, y, textPaint);
    }

    @Override
    public void transition(final TopPoincoView.Mode mode, final boolean enableAnime) {
        animateTo(mode == TopPoincoView.Mode.NORMAL ? 1f : 0f, 0f, enableAnime);
    }
}
