/*
 * Tutorial modal view that animates in and out. startEntryAnimation remembers the
 * StartUpModalFragment and scales the view from zero to full size in 300 ms while fading it in
 * over 600 ms, invalidating each frame. startExitAnimation fades it out with fade_out_300ms. When
 * that fade ends and the fragment is still resumed inside a BeginnerStartUpModalActivity, it
 * reports the close to that activity and finishes it. dispatchDraw uses the progress from
 * setProgress to choose whether children draw and to compute alpha and an inset rectangle.
 */
package com.ixvano.android.dpoint.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.BeginnerStartUpModalActivity;
import com.ixvano.android.dpoint.dialog.StartUpModalFragment;

public class TutorialForFirstTimeView extends RelativeLayout {
    private StartUpModalFragment dialogFragment;
    private Paint paint;
    private RectF rect;
    /**
     * Default 2 means children draw and nothing else is computed; below 1 the rectangle shrinks,
     * and between 1 and 2 the alpha fades.
     */
    private float progress = 2f;

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };

    public TutorialForFirstTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        rect = new RectF();
    }

    public void startEntryAnimation(StartUpModalFragment dialogFragment) {
        // Must run before startExitAnimation; otherwise dialogFragment is null and the exit fade
        // ends without notifying anyone.
        this.dialogFragment = dialogFragment;
        setAlpha(0f);
        long duration = 300;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);

        scaleX.setDuration(duration);
        scaleY.setDuration(duration);

        scaleX.addUpdateListener(updateListener);
        scaleY.addUpdateListener(updateListener);

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        // Fade lasts 600 ms, twice the scaling, so the view is at full size before it is fully
        // opaque.
        alphaAnimation.setDuration(duration + 300);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());

        alphaAnimation.addUpdateListener(updateListener);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alphaAnimation);
        animatorSet.start();
    }

    /**
     * reverse is inverted before reaching the activity: true passes false to onTutorialClosed.
     */
    public void startExitAnimation(final boolean reverse) {
        Animator alphaAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.fade_out_300ms);
        alphaAnimator.setTarget(this);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialogFragment == null) {
                    return;
                }

                // A fragment paused or stopped by the time the fade ends gets no callback, and its
                // activity is not finished here.
                if (!dialogFragment.isResumed()) {
                    return;
                }

                if (dialogFragment.getActivity() instanceof BeginnerStartUpModalActivity) {
                    BeginnerStartUpModalActivity activity = (BeginnerStartUpModalActivity) dialogFragment.getActivity();
                    // Notified first, then finished, so the activity can react before it closes.
                    activity.onTutorialClosed(activity, !reverse);
                    activity.finish();
                }
            }
        });
        animatorSet.play(alphaAnimator);
        animatorSet.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw only above 1; exactly 2 returns at once, and at 1 or below children are
        // not drawn.
        if (progress > 1f) {
            super.dispatchDraw(canvas);

            if (progress == 2f) {
                return;
            }
        }

        float left = 0;
        float top = 0;
        float alpha = 255f;
        float width = getWidth();
        float height = getHeight();
        // Example: progress 0.2 gives scale 0.84 and alpha 0.6 × 255 = 153; for width 500, the
        // drawn width is 420 and left is 250 × 0.16 = 40.
        if (progress < 1f) {
            float scale = progress * 0.2f + 0.8f;
            alpha = (progress * 0.5f + 0.5f) * 255f;
            width = getWidth() * scale;
            height = getHeight() * scale;
            left = (getWidth() >> 1) * (1f - scale);
            top = (getHeight() >> 1) * (1f - scale);
        } else if (progress > 1f && progress < 2f) {
            // Example: progress 1.25 gives 255 × 0.75 = 191.25.
            alpha = 255f * (2f - progress);
        }

        // Ceiling rounds 191.25 up to 192; progress within 0–2 keeps alpha within 0–255.
        int roundingAlpha = (int) Math.ceil(alpha);
        paint.setAlpha(roundingAlpha);
        rect.set(left, top, left + width, top + height);
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
