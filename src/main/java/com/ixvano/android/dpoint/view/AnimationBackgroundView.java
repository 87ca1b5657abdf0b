/*
 * A RelativeLayout that pops in with a scale animation and shrinks out through an inflated
 * animator, telling its dialog when the close finishes. dispatchDraw reads progress to choose
 * between drawing the children normally and drawing a white rounded rectangle that either grows in
 * place of the children or fades out over them.
 */
package com.ixvano.android.dpoint.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.BaseDialogFragment;

/**
 * 背景を塗りつぶすViewとアニメーションシーケンスを持つクラス
 */

public class AnimationBackgroundView extends RelativeLayout {

    protected float cornerRadius;

    private RectF rect;

    private Paint paint;

    /**
     * 2 is the resting value: children only, with no overlay. Below 1 the rectangle grows without
     * the children; between 1 and 2 it fades over the drawn children.
     */
    private float progress = 2f;

    private BaseDialogFragment dialog;

    public AnimationBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        cornerRadius = 3;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        rect = new RectF();
    }

    /**
     * ダイアログを表示する
     */
    public void showWithAnimation(BaseDialogFragment baseDialogFragment) {
        // Kept so hideWithAnimation can report the close to this dialog.
        dialog = baseDialogFragment;

        // Scales from 0 to full size about the view's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(getContext().getResources().getInteger(R.integer.common_modal_enter_animation_duration));
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        this.startAnimation(animationSet);
    }

    /**
     * ダイアログを閉じる
     */
    public void hideWithAnimation() {
        Animator shrink = AnimatorInflater.loadAnimator(getContext(), R.animator.hide_card);
        shrink.setTarget(AnimationBackgroundView.this);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (dialog == null) {
                    return;
                }
                // Only a dialog that is still resumed gets onDialogClosed, so a dialog paused
                // during the shrink is not told that it closed.
                if (!dialog.isResumed()) {
                    return;
                }
                dialog.onDialogClosed();
            }
        });
        set.play(shrink);
        set.start();

        // The dialog is marked as closing right away, before the shrink animation ends.
        if (dialog != null) {
            dialog.setCloseDialog(true);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (progress > 1) {
            super.dispatchDraw(canvas);

            if (progress == 2) {
                return;
            }
        }

        float alpha = 0xFF;
        float offsetX = 0;
        float offsetY = 0;
        float width = getWidth();
        float height = getHeight();
        float radius = cornerRadius;

        // Example at progress 0.5: the scale is 0.9 and the alpha is 255 × 0.75 = 191.25, rounded
        // up to 192. A 1000 px wide view gets a 900 px rectangle offset by 50 px, so it stays
        // centered.
        if (progress < 1) {
            float scaleRatio = 0.8f + 0.2f * progress;
            alpha = 0xFF * (0.5f + 0.5f * progress);
            width *= scaleRatio;
            height *= scaleRatio;
            radius *= scaleRatio;

            offsetX = (getWidth() >> 1) * (1 - scaleRatio);
            offsetY = (getHeight() >> 1) * (1 - scaleRatio);
        } else if (progress > 1 && progress < 2) {
            // At 1.5 the alpha is 127.5, drawn as 128. At exactly 1 neither branch runs, so a full
            // opaque rectangle is drawn without the children.
            alpha = 0xFF * ((2 - progress));
        }


        int alphaInt = (int) Math.ceil(alpha);
        paint.setAlpha(alphaInt);

        rect.set(offsetX, offsetY, width + offsetX, height + offsetY);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }


    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
