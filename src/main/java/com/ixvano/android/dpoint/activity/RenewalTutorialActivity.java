/*
 * Shows a tutorial screen whose images fade in one after another once the layout is ready, and
 * closes with RESULT_OK when the start button is pressed. onCreate sets the layout and then calls
 * initViews, which binds the views, hides them and wires the button. It then calls loadAnimations,
 * which builds the timed animators and the point view animation. A one-shot global layout listener
 * then calls startAnimations. Analytics are sent on create, on every resume and on the start
 * click.
 */
package com.ixvano.android.dpoint.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.FireBaseAnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.util.ArrayList;

/**
 *  リニューアル用チュートリアル画面.
 */
public class RenewalTutorialActivity extends RenewalBaseActivity {

	/**
	 * Root of the layout; its view tree observer delays the animation start until the first layout
	 * pass.
	 */
	private ViewGroup tutorialLayout;
	private ImageView backgroundAnimView, barcodeAnimView, pointAnimView;
	private ImageView star1AnimView, star2AnimView, star3AnimView;

	/**
	 * Filled by loadAnimations and played together, so the staggering comes only from each
	 * animator's start delay: background 0 ms, barcode 700 ms, stars 1500, 1600 and 1700 ms.
	 */
	private final ArrayList<Animator> animators = new ArrayList<>();
	/**
	 * Created once per activity; startAnimations runs only once because the layout listener
	 * removes itself before calling it.
	 */
	private final AnimatorSet animatorSet = new AnimatorSet();
	private Animation pointAnimation;

	private void initViews() {
		tutorialLayout = findViewById(R.id.rl_renewal_tutorial_layout);
		backgroundAnimView = findViewById(R.id.iv_renewal_tutorial_background_animation);
		barcodeAnimView = findViewById(R.id.iv_renewal_tutorial_barcode_animation);
		pointAnimView = findViewById(R.id.iv_renewal_tutorial_point_animation);
		star1AnimView = findViewById(R.id.iv_renewal_tutorial_star_1_animation);
		star2AnimView = findViewById(R.id.iv_renewal_tutorial_star_2_animation);
		star3AnimView = findViewById(R.id.iv_renewal_tutorial_star_3_animation);

		// スタートボタンのクリック処理
		final View startButton = findViewById(R.id.tv_start);
		// Sends the click event, updates the last touch time, and returns RESULT_OK to the caller
		// before closing.
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				DocomoApplication.getInstance().sendAnalytics(getScreenId().getName(), AnalyticsAction.CLICK.getName(), TrackingLabel.SCREEN_TOS.getName());
				updateLastTouchTime();
				setResult(RESULT_OK);
				finish();
			}
		});

		// アニメーション開始前は非表示にする
		backgroundAnimView.setAlpha(0.0f);
		// Alpha starts at 0 so each view stays invisible until its delayed animator runs; the
		// point view is not hidden here and is handled through its animation listener instead.
		barcodeAnimView.setAlpha(0.0f);
		star1AnimView.setAlpha(0.0f);
		star2AnimView.setAlpha(0.0f);
		star3AnimView.setAlpha(0.0f);
	}

	/**
	 * Each image gets its own inflated animator, because an Animator holds a single target.
	 */
	private void loadAnimations() {
		// 背景はじわっと表示
		Animator backgroundAnimator = AnimatorInflater.loadAnimator(this, R.animator.renewal_tutorial_background_animation);
		backgroundAnimator.setTarget(backgroundAnimView);
		backgroundAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		animators.add(backgroundAnimator);

		// バーコードはちょっと遅れてじわっと表示
		Animator barcodeAnimator = AnimatorInflater.loadAnimator(this, R.animator.renewal_tutorial_barcode_animation);
		barcodeAnimator.setTarget(barcodeAnimView);
		// A 700 ms delay lets the barcode appear after the background has begun fading in.
		barcodeAnimator.setStartDelay(700);
		barcodeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		animators.add(barcodeAnimator);

		// This is a view Animation, not an Animator, so it is not in the set and startAnimations
		// starts it separately.
		pointAnimation = AnimationUtils.loadAnimation(this, R.anim.renewal_tutorial_point_animation);
		pointAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		pointAnimation.setStartOffset(1200);
		pointAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Runs on the main looper so the visibility change happens on the UI thread; the
				// point view is made visible 1200 ms after the start callback fires.
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pointAnimView.setVisibility(View.VISIBLE);
					}
				}, 1200);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// setAnimation only attaches the animation to the view; it begins when
		// pointAnimation.start() is called in startAnimations.
		pointAnimView.setAnimation(pointAnimation);

		// 星はバーコードの後に少しずつずらして表示
		Animator star1Animator = AnimatorInflater.loadAnimator(this, R.animator.renewal_tutorial_star_animation);
		// All three stars inflate the same resource and differ only in target and delay.
		star1Animator.setTarget(star1AnimView);
		// The stars start at 1500 ms, after the barcode's 700 ms delay, and each later star is 100
		// ms behind the previous one.
		star1Animator.setStartDelay(1500);
		animators.add(star1Animator);

		Animator star2Animator = AnimatorInflater.loadAnimator(this, R.animator.renewal_tutorial_star_animation);
		star2Animator.setTarget(star2AnimView);
		star2Animator.setStartDelay(1600);
		animators.add(star2Animator);

		Animator star3Animator = AnimatorInflater.loadAnimator(this, R.animator.renewal_tutorial_star_animation);
		star3Animator.setTarget(star3AnimView);
		star3Animator.setStartDelay(1700);
		animators.add(star3Animator);
	}

	private void startAnimations() {
		animatorSet.playTogether(animators);
		animatorSet.start();
		pointAnimation.start();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renewal_tutorial);

		// Posted to the layout's message queue, so screen tracking runs after onCreate has
		// returned.
		findViewById(R.id.rl_renewal_tutorial_layout).post(new Runnable() {
			@Override
			public void run() {
				PerformanceTracker.getInstance().trackScreen(AnalyticsScreenKind.TUTORIAL_SIMPLE);
			}
		});
		initViews();
		loadAnimations();
		// Waiting for the first global layout ensures the views are measured before animating; the
		// listener removes itself first so later layout passes do not restart the animations.
		final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tutorialLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				startAnimations();
			}
		};
		tutorialLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen sends the Firebase event and the screen
		// view again.
		DocomoApplication.getInstance().sendFirebaseEvent(new FireBaseAnalyticsInfo("dapp_guidance"));
		DocomoApplication.getInstance().sendScreenView(getScreenId());
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public AnalyticsScreen getScreenId() {
		return AnalyticsScreen.TUTORIAL_SIMPLE;
	}
}
