/*
 * Card background that draws a white rounded rectangle around its children, driven by one progress
 * value set through setProgress by property animators. From 0 to 1 the rectangle grows from 80%
 * and fades in over 300 ms with the children hidden; from 1 to 2 the children are drawn and the
 * rectangle fades out over 600 ms. Then either the campaign view is revealed with its own animator
 * or the fragment is told directly. hideCard animates this view and a visible campaign view out,
 * then starts CardHider if the fragment is still resumed and attached.
 */
package com.ixvano.android.dpointsdk.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.ixvano.android.dpointsdk.R;

import card.CardHider;
import fragments.CardFragment;

/**
 * カード背景部分のView
 */
public class CardBackgroundView extends RelativeLayout {

    private Paint paint;

    private RectF rect;

    private View campaignView;

    private CardFragment campaignCallback;

    /**
     * 2.0 is the resting value: before any animation and after the show animation, only the
     * children are drawn and no rectangle.
     */
    private float progress = 2.0f;

    /**
     * The animators only call setProgress, so this listener forces the redraw that applies each
     * new value.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            invalidate();
        }
    };

    private float cornerWidth;

    public CardBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawingState();
    }

    /**
     * 描画初期化処理
     */
    private void initDrawingState() {
        final Resources resources = getResources();
        // Corner radius of the rectangle, scaled down with it while progress is below 1.
        cornerWidth = resources.getDimension(R.dimen.card_corner_width);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        rect = new RectF();
    }

    /**
     * キャンペーン表示とそのコールバック実行
     */
    private void showCampaignView() {
        // With no campaign view nothing is shown and the callback is not called here.
        if (campaignView == null) {
            return;
        }
        campaignView.setVisibility(VISIBLE);
        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.show_campaign);
        animator.setTarget(campaignView);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The fragment hears the end only after the campaign reveal has finished.
                if (campaignCallback != null) {
                    campaignCallback.onShowAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Above 1 the children are drawn first and the rectangle is painted over them; at exactly
        // 2.0 the method stops after the children. At 1.0 or below the children are skipped.
        if (progress > 1.0f || progress == 2.0f) {
            super.dispatchDraw(canvas);
            if (progress == 2.0f) {
                return;
            }
        }

        float x;
        float y;
        float alpha = 255.0f;
        float right = getWidth();
        float bottom = getHeight();
        float corner = cornerWidth;
        if (progress < 1.0f) {
            // Example: progress 0.5 gives p 0.9 and alpha (0.5 + 0.25) * 255 = 191.25; a 200 px
            // wide view gets a 180 px rectangle starting at x = 100 * 0.1 = 10, so it stays
            // centred.
            float p = 0.8f + 0.2f * progress;
            alpha = (0.5f + progress * 0.5f) * 255.0f;
            bottom = bottom * p;
            right = right * p;
            corner = corner * p;
            x = (getWidth() >> 1) * (1.0f - p);
            y = (getHeight() >> 1) * (1.0f - p);
        } else if (progress > 1.0f && progress < 2.0f) {
            x = 0;
            y = 0;
            // Example: progress 1.5 gives alpha 127.5, which is rounded up to 128.
            alpha = (2.0f - progress) * 255.0f;
        } else {
            // Reached at exactly 1.0: a full-size, fully opaque rectangle.
            x = 0;
            y = 0;
        }
        paint.setAlpha((int) Math.ceil(alpha));
        rect.set(x, y, right + x, bottom + y);
        canvas.drawRoundRect(rect, corner, corner, paint);
    }

    /**
     * カード表示アニメーションの実行
     *
     * @param listener コールバック
     * @param campaign キャンペーン表示のView
     */
    public void startShowAnimation(CardFragment listener, View campaign) {
        campaignView = campaign;
        campaignCallback = listener;

        // The "progress" property name is resolved by reflection to setProgress, which is why that
        // setter must keep its name.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this, "progress", 0, 1.0f);
        showAnimator.setDuration(300);
        showAnimator.addUpdateListener(updateListener);

        ObjectAnimator zoomAnimator = ObjectAnimator.ofFloat(this, "progress", 1.0f, 2.0f);
        zoomAnimator.setDuration(600);
        zoomAnimator.setInterpolator(new AccelerateInterpolator());
        zoomAnimator.addUpdateListener(updateListener);

        AnimatorSet animeSet = new AnimatorSet();
        animeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The campaign view is revealed only when it is INVISIBLE; if it is GONE or
                // already VISIBLE, the callback fires at once.
                if (campaignView != null && campaignView.getVisibility() == INVISIBLE) {
                    showCampaignView();
                } else {
                    if (campaignCallback != null) {
                        campaignCallback.onShowAnimationEnd();
                    }
                }
            }
        });
        // The fade-out phase starts only after the grow phase, so the whole show takes 900 ms.
        animeSet.play(zoomAnimator).after(showAnimator);
        animeSet.start();
    }

    /**
     * カード非表示アニメーションの実行
     *
     * @param withNotification 非表示後の処理に渡すフラグ
     */
    public void hideCard(final boolean withNotification) {
        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.hide_card);
        animator.setTarget(this);
        Animator campaignAnimator = null;
        // The campaign view is animated out only if it is showing.
        if (campaignView != null && campaignView.getVisibility() == VISIBLE) {
            campaignAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.hide_card);
            campaignAnimator.setTarget(campaignView);
        }

        final AnimatorSet animeSet = new AnimatorSet();
        animeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // campaignCallback is set only by startShowAnimation, so without an earlier show
                // the card animates out but CardHider never starts.
                if (campaignCallback == null) {
                    return;
                }
                // CardHider runs only while the fragment is resumed and attached to an activity.
                if (!campaignCallback.isResumed()) {
                    return;
                }
                if (campaignCallback.getActivity() == null) {
                    return;
                }

                new CardHider().start(campaignCallback.getActivity(), withNotification);
            }
        });
        if (campaignAnimator != null) {
            animeSet.play(animator).with(campaignAnimator);
        } else {
            animeSet.play(animator);
        }
        animeSet.start();
    }

    @Keep
    @SuppressWarnings("unused")
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
