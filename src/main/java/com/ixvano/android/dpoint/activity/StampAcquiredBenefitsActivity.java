/*
 * Plays an acquired-benefits APNG animation from a raw resource. When the animation ends, it shows
 * a BenefitsFragment built from the intent's stamp card parcelable and screen id extras. Autoplay
 * is turned off in onPause and back on in onResume, so the animation follows the activity's
 * visibility.
 */
package com.ixvano.android.dpoint.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import benefit.BenefitsFragment;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * スタンプ獲得特典画面.
 */
public class StampAcquiredBenefitsActivity extends RenewalProgressActivity {

	/**
	 * アニメーション.
	 */
	private APNGDrawable animationDrawable;

	/**
	 * 獲得アニメーション.
	 *
	 * @param imageView アニメーションImageView.
	 */
	private void startAcquiredAnimation(ImageView imageView) {
		ResourceStreamLoader resourceLoader = new ResourceStreamLoader(this, R.raw.acquired_benefits_animation);
		// The drawable is kept in a field so onPause and onResume can toggle its autoplay; it
		// stays null until onCreate runs this method.
		animationDrawable = new APNGDrawable(resourceLoader);
		animationDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
			@Override
			public void onAnimationEnd(Drawable drawable) {
				super.onAnimationEnd(drawable);
				MissionWeldeTorData weldeTorData = null;
				if (getIntent() != null) {
					// Both extras are read only when the animation finishes, and either can be
					// null; null values are passed to BenefitsFragment.newInstance as they are.
					weldeTorData = getIntent().getParcelableExtra("key.mission.mission_data");
				}
				String screenId = null;
				if (getIntent() != null) {
					screenId = getIntent().getStringExtra("acquired.benefits.back.key.screen.bundle.key.activity");
				}
				// 特典画面表示
				showBenefitsFragment(weldeTorData, screenId);
			}
		});
		imageView.setImageDrawable(animationDrawable);
	}

	/**
	 * 特典画面表示.
	 *
	 * @param weldeTorData スタンプカードデータクラス.
	 * @param screenId スクリーンID
	 */
	private void showBenefitsFragment(MissionWeldeTorData weldeTorData, String screenId) {
		// Returning when a BenefitsFragment is already attached keeps a repeated end callback, or
		// a fragment restored after recreation, from adding a second one.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BenefitsFragment) {
				return;
			}
		}
		BenefitsFragment benefitsFragment = BenefitsFragment.newInstance(weldeTorData, screenId);
		FragmentTransaction beginTransaction =
				getSupportFragmentManager().beginTransaction();
		// The fragment is added without a container, so this transaction places it in no view
		// slot. commitAllowingStateLoss lets the commit go through even after state has been
		// saved, since the end callback is not tied to the lifecycle.
		beginTransaction.add(benefitsFragment, null);
		beginTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acquired_benefits);
		ImageView mIvFrontAnimation = findViewById(R.id.iv_front_animation);

		// 獲得アニメーションStart
		startAcquiredAnimation(mIvFrontAnimation);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (animationDrawable != null) {
			animationDrawable.setAutoPlay(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (animationDrawable != null) {
			animationDrawable.setAutoPlay(true);
		}

	}

	@Override
	public AnalyticsScreen getScreenId() {
		return null;
	}
}
