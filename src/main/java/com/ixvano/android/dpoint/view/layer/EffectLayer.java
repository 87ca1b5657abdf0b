package com.ixvano.android.dpoint.view.layer;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixvano.android.dpoint.view.TopPoincoView;

/**
 * The effect of TopPoincoView: after {@link #start()}, a white ring grows from the centre of the
 * canvas and fades out over 600ms. It has no bitmap and draws nothing while it is not running.
 */
public class EffectLayer extends InvalidateHost {

    private static final long EFFECT_MILLIS = 600;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator effect;
    private float progress;

    public EffectLayer() {
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Starts (or restarts) the effect. */
    public void start() {
        if (effect != null) {
            effect.cancel();
        }
        effect = ValueAnimator.ofFloat(0f, 1f);
        effect.setDuration(EFFECT_MILLIS);
        effect.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            requestRedraw();
        });
        effect.start();
    }

    @Override
    public void draw(final Canvas canvas) {
        draw(canvas, TopPoincoView.Mode.START);
    }

    @Override
    public void draw(final Canvas canvas, final TopPoincoView.Mode mode) {
        if (effect == null || !effect.isRunning()) {
            return;
        }
        final float cx = canvas.getWidth() / 2f;
        final float cy = canvas.getHeight() / 2f;
        ringPaint.setAlpha(Math.round((1f - progress) * 255));
        canvas.drawCircle(cx, cy, Math.min(cx, cy) * progress, ringPaint);
    }
}
