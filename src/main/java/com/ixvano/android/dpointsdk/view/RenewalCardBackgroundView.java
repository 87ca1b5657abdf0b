/*
 * Draws a white rounded-rectangle card behind its children and animates it in and out. show()
 * stores the host fragment and two side views, starts their entry animator, and drives a progress
 * value from 0 to 1 and then from 1 to 2. During the first phase the card grows and brightens;
 * during the second it fades while the children show through. dispatchDraw reads that value on
 * every frame. hide() plays an exit animator on the card and side views, and reports back to the
 * host only if the host is still resumed.
 */
package com.ixvano.android.dpointsdk.view;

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
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.fragment.CardHostFragment;

public class RenewalCardBackgroundView extends RelativeLayout {
	private float cornerRadius;
	private Paint paint;
	private RectF bounds;
	/**
	 * Starts at 2 so that, before show() runs, dispatchDraw draws only the children and no card.
	 */
	private float progress = 2f;
	private CardHostFragment host;
	private View campaignView;
	private View detailView;

	/**
	 * setProgress does not redraw by itself, so each progress animator attaches this listener to
	 * force a new dispatchDraw on every frame.
	 */
	private final ValueAnimator.AnimatorUpdateListener invalidateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
			invalidate();
		}
	};

	public RenewalCardBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		cornerRadius = getResources().getDimension(R.dimen.renewal_card_dialog_outside_radius);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);

		bounds = new RectF();
	}

	/**
	 * Null views are skipped. Otherwise the view is made visible and the show_campaign animator
	 * starts on it at once, in parallel with the card animation rather than after it.
	 */
	private void showView(View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);

		Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.show_campaign);
		animator.setTarget(view);
		animator.start();
	}

	public void show(CardHostFragment hostFragment, View campaignView, View detailView) {
		host = hostFragment;
		this.campaignView = campaignView;
		this.detailView = detailView;

		// The property name "progress" is resolved to setProgress by reflection. This 300 ms
		// animator is the growth phase, and the 600 ms one below is the fade phase that
		// set.play(...).after(...) chains behind it.
		ObjectAnimator background = ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
		background.setDuration(300);
		background.addUpdateListener(invalidateListener);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "progress", 1f, 2f);
		alpha.setDuration(600);
		alpha.setInterpolator(new AccelerateInterpolator());
		alpha.addUpdateListener(invalidateListener);

		AnimatorSet set = new AnimatorSet();
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The host is notified only after both phases have finished.
				if (host != null) {
					host.onShowAnimationEnd();
				}
			}
		});
		showView(this.campaignView);
		showView(this.detailView);
		set.play(alpha).after(background);
		set.start();
	}

	@Override protected void dispatchDraw(Canvas canvas) {
		// Children are drawn only once the background has finished growing
		if (progress > 1f) {
			super.dispatchDraw(canvas);

			if (progress == 2f) {
				return;
			}
		}

		// These defaults draw the full-size opaque card, which is what happens when progress is
		// exactly 1: the children are not drawn yet at that point.
		float scale = 1f;
		float alpha = 255f;
		float left = 0f;
		float top = 0f;
		float width = getWidth();
		float height = getHeight();
		float radius = cornerRadius;

		if (progress < 1f) {
			// Example: progress 0.5 gives scale 0.9 and alpha 191.25, which is rounded up to 192
			// on the paint. left is half the width times 0.1, which centres the shrunken card. The
			// width is halved with a shift, so an odd width of 101 counts as 50.
			scale = 0.8f + (progress * 0.2f);
			alpha = 255f * (0.5f + (progress * 0.5f));

			width = width * scale;
			height = height * scale;
			radius = radius * scale;
			left = (getWidth() >> 1) * (1f - scale);
			top = (getHeight() >> 1) * (1f - scale);
		} else if(progress > 1f && progress < 2f) {
			// Example: progress 1.5 gives alpha 127.5, set as 128. The card is painted over the
			// children already drawn and fades out to reveal them.
			alpha = 255f * (2f - progress);
		}

		paint.setAlpha((int) Math.ceil(alpha));
		bounds.set(left, top, left + width, top + height);
		canvas.drawRoundRect(bounds, radius, radius, paint);
	}

	public void hide(boolean animated) {
		Animator cardAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.hide_card);
		cardAnimator.setTarget(this);

		Animator campaign = null;
		// The campaign view gets an exit animator only while it is currently visible.
		if (campaignView != null && campaignView.getVisibility() == VISIBLE) {
			campaign = AnimatorInflater.loadAnimator(getContext(), R.animator.hide_card);
			campaign.setTarget(campaignView);
		}

		Animator detail = null;
		if (detailView != null) {
			detail = AnimatorInflater.loadAnimator(getContext(), R.animator.hide_card);
			detail.setTarget(detailView);
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// host is set only by show(), so hiding before any show() reports nothing.
				if (host == null) {
					return;
				}
				if (!host.isResumed()) {
					return;
				}

				host.onHideAnimationEnd(animated);
			}
		});
		// The campaign and detail animators join the card animator only when both were created;
		// otherwise only the card itself animates.
		if (campaign != null && detail != null) {
			animatorSet.play(cardAnimator).with(campaign).with(detail);
		} else {
			animatorSet.play(cardAnimator);
		}
		animatorSet.start();
	}

	@Keep
	public void setProgress(float progress) {
		this.progress = progress;
	}
}
