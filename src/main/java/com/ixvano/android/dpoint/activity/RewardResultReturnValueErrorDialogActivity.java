/*
 * Shows an error dialog for a reward result code passed in the intent; for the NG_UNMATCH_ID code
 * it opens the home top tab instead. onCreate reads the code, and onResume acts on the redirect
 * case.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.dialog.ErrorDialogFactory;
import com.ixvano.android.dpoint.enumerate.HomeTab;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;

import achievement.AchievementStatus;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * リワード交換結果エラーダイアログ.
 *
 */
public class RewardResultReturnValueErrorDialogActivity extends RenewalBaseActivity {
	private static final String TAG = "dpoint" + RewardResultReturnValueErrorDialogActivity.class.getSimpleName();

	private int rewardResultCode;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_result_return_value_error_dialog);
		if (getIntent() != null) {
			// The extra defaults to -1 when it is missing, and the next check closes the screen in
			// that case.
			rewardResultCode = getIntent().getIntExtra("extra.key.reward.result", -1);
		} else {
			finish();
			return;
		}
		if (rewardResultCode == -1) {
			finish();
			return;
		}
		// No dialog is shown for this code; onResume runs the home tab scheme and finishes.
		if (rewardResultCode == AchievementStatus.NG_UNMATCH_ID.getCode()){
			return;
		}
		// After recreation, the fragment manager restores the dialog under this tag, so finding
		// the tag means the dialog is already showing.
		if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
			return;
		}
		AlertDialogFragment alertDialogFragment = ErrorDialogFactory.createRewardErrorDialog(rewardResultCode);
		// When the factory has no dialog for this code, the screen closes instead of staying
		// empty.
		if (alertDialogFragment == null) {
			finish();
			return;
		}
		alertDialogFragment.show(getSupportFragmentManager(), TAG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (rewardResultCode == AchievementStatus.NG_UNMATCH_ID.getCode()){
			new SchemeHandler.SchemeHandlerBuilder(HomeTab.TOP.getUrl(),this).build().execute();
			finish();
		}
	}

	/**
	 * @return null
	 */
	@Override
	public AnalyticsScreen getScreenId() {
		return null;
	}
}
