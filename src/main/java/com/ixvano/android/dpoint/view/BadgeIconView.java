/*
 * Draws a red circular badge with a bold white "N" in the top-right corner of an image view, over
 * whatever image the superclass draws. setBadge starts or reverses two ValueAnimators, one scaling
 * the circle and one scaling the text. Each animation frame invalidates the view, and onDraw reads
 * both animated fractions to size the circle radius and the text. The badge size in dp is
 * converted to pixels on every draw, and the center is anchored to the canvas's right edge and
 * top.
 */
package com.ixvano.android.dpoint.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixvano.android.dpoint.util.DisplayUtils;

/**
 * バッジアイコン表示ビュー
 *
 */

public class BadgeIconView extends AppCompatImageView {

    /** バッチ表示状態. */
    private boolean badgeVisible = false;
    /** バッチサイズ. */
    private float badgeSizeDp = 24.0f;
    /** 背景円表示用アニメーションオブジェクト. */
    private ValueAnimator circleAnimator = ValueAnimator.ofFloat(0, 1);
    /** テキスト表示アニメーションオブジェクト. */
    private ValueAnimator textAnimator = ValueAnimator.ofFloat(0, 1);
    /** 背景円Paintオブジェクト. */
    private Paint circlePaint;
    /** テキストPaintオブジェクト. */
    private Paint textPaint;
    /** バッジ中心点 x座標. */
    private float badgeCenterX = 0.0f;
    /** バッジ中心点 y座標. */
    private float badgeCenterY = 0.0f;

    public BadgeIconView(Context context) {
        super(context);
        initPaints(context);
    }

    public BadgeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BadgeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Paint初期化.
     *
     * @param context Context
     */
    private void initPaints(Context context) {
        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    /**
     * バッジアイコン表示／非表示制御
     *
     * @param visibility true: 表示
     *                   false: 非表示
     */
    public void setBadge(boolean visibility) {

        // Repeated calls with the same value return here, so an animation already in progress is
        // not restarted or reversed.
        if (badgeVisible == visibility) {
            return;
        }

        badgeVisible = visibility;

        // Showing builds fresh animators, while hiding reverses the animators currently held, so a
        // hide runs from their present fraction back to 0.
        if (badgeVisible) {
            startShowAnimation();
            startTextAnimation();
        } else {
            hideBadgeCircle();
            hideBadgeText();
        }
    }

    /**
     * バッジサイズ指定.
     *
     * @param size サイズ(dp表記)
     */
    public void setBadgeSizeDp(float size) {
        // This is read only on the next draw, and nothing here redraws the view. The center
        // follows the new size on that draw.
        badgeSizeDp = size;
    }

    /**
     * Replaces the field with a new 0-to-1 animator on each show, so hideBadgeCircle later
     * reverses this instance. The circle grows over 200 ms, starting at once.
     */
    private void startShowAnimation() {
        circleAnimator = ValueAnimator.ofFloat(0, 1);
        circleAnimator.setInterpolator(new FastOutSlowInInterpolator());
        circleAnimator.setDuration(200L);
        circleAnimator.setStartDelay(0L);

        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Redrawing on every frame is what lets onDraw pick up the new animated fraction.
                invalidate();
            }
        });

        circleAnimator.start();
    }

    /**
     * The text starts 150 ms after the call and lasts 100 ms. It therefore grows during the last
     * 50 ms of the circle's 200 ms growth and finishes at 250 ms.
     */
    private void startTextAnimation() {

        textAnimator = ValueAnimator.ofFloat(0, 1);
        textAnimator.setInterpolator(new FastOutSlowInInterpolator());
        textAnimator.setDuration(100L);
        textAnimator.setStartDelay(150L);

        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        textAnimator.start();
    }

    /**
     * On hide, the text shrinks first, with no delay, over 100 ms. The circle waits 50 ms and then
     * shrinks over 200 ms, so the letter is mostly gone before the circle is much smaller.
     */
    private void hideBadgeCircle() {
        circleAnimator.setDuration(200L);
        circleAnimator.setStartDelay(50L);
        circleAnimator.reverse();
    }

    private void hideBadgeText() {
        textAnimator.setDuration(100L);
        textAnimator.setStartDelay(0L);
        textAnimator.reverse();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float badgeSize = DisplayUtils.dpToPx(getContext(), badgeSizeDp);
        // Text height follows the text animator: a 48 px badge gives 33.6 px text at fraction 1
        // and 0 px at fraction 0.
        float textSize = 0.7f * badgeSize * ((Float) textAnimator.getAnimatedValue()).floatValue();

        // The center is recomputed whenever the canvas width or badge size changes. For a
        // 48 px badge on a 200 px canvas, the center is (176, 24).
        if (badgeCenterX != canvas.getWidth() - badgeSize / 2 || badgeCenterY != badgeSize / 2) {
            badgeCenterX = canvas.getWidth() - badgeSize / 2;
            badgeCenterY = badgeSize / 2;
        }

        // The radius is half the badge size times the circle fraction, so a 48 px badge at
        // fraction 0.5 draws a 12 px radius.
        canvas.drawCircle(badgeCenterX, badgeCenterY, badgeSize * ((Float) circleAnimator.getAnimatedValue()).floatValue() / 2, circlePaint);

        textPaint.setTextSize(textSize);
        FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this moves the baseline down by half the
        // glyph height to center the letter vertically. With ascent -30 and descent 8, the
        // baseline sits 11 px below the center.
        float distance = (metrics.ascent + metrics.descent) * -1.0f / 2.0f;
        canvas.drawText("N", badgeCenterX, badgeCenterY + distance , textPaint);
    }
}
