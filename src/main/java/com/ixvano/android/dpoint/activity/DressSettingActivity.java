/*
 * Shows the dress choices in a grid and applies the one the user taps. onCreate registers the
 * screen for tracking, sets up the toolbar and fills the grid from buildDressList. Taps arrive in
 * onDressSelected, which runs through the base class action gate. Saving a new choice shows a
 * toast and sends analytics. When the user holds a card, it also asks whether to open card design,
 * and the answer is handled by the callback for TAG_DRESS_SETTING_DIALOG.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.DressType;
import com.ixvano.android.dpoint.enumerate.HomeTab;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.listener.DialogCallback;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.util.ArrayList;
import java.util.List;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

/**
 * きせかえ設定画面Activity
 */
public class DressSettingActivity extends DocomoBaseActivity implements DressGridAdapter.DressChangeListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dress_setting);

		// Passing true marks the screen so the base class sends a screen view on each resume.
		setAnalyticsScreenTracked(AnalyticsScreen.DRESS_SETTING);

		//ツールバーの設定
		final Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		final List<DressItem> dressList = buildDressList();
		final DressGridAdapter adapter = new DressGridAdapter(getApplicationContext(), dressList, this);
		final GridView gridView = findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
	}

	/**
	 * Produces a single entry of type POINCO that is already marked selected, so tapping it leaves
	 * onDressSelected with nothing to do.
	 */
	private List<DressItem> buildDressList() {
		final CouponNewArrivalStore couponNewArrivalStore = new CouponNewArrivalStore(getApplicationContext());
		couponNewArrivalStore.load();
		final List<DressItem> dressList = new ArrayList<>();
		final DressItem poinDressItem = new DressItem();
		poinDressItem.setTitle(getString(R.string.string_dress_title_poinco));
		poinDressItem.initialize();
		poinDressItem.setSelected(true);
		poinDressItem.setDressType(DressType.POINCO);
		dressList.add(poinDressItem);
		return dressList;
	}

	private void openCardDesignScheme() {
		new SchemeHandler.SchemeHandlerBuilder(HomeTab.CARD_DESIGN.getSchemeUrl(), this).build().execute();
	}

	private void showDressChangedDialog() {
		final AlertDialogFragment fragment = AlertDialogFragment.newInstance(null, new Bundle(), -1,
				R.string.dialog_18003_message_dress_change, R.string.button_yes, R.string.button_no,
				-1, R.string.dialog_18003_id_dress_change, true, false);
		fragment.show(getSupportFragmentManager(), "TAG_DRESS_SETTING_DIALOG");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's back arrow is tracked as a BACK click on this screen before the
			// activity finishes.
			sendNavigationTracking(TrackingLabel.BACK);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDressSelected(final DressItem item) {
		runGuardedAction(new DocomoBaseActivity.ConfirmAction() {
			@Override
			public boolean confirm() {
				// Reselecting the current item returns false, which leaves the gate open and saves
				// nothing.
				if (item.isSelected()) {
					return false;
				}
				final GridView gridView = findViewById(R.id.gridView);
				final DressGridAdapter adapter = (DressGridAdapter) gridView.getAdapter();
				// Only one item stays selected: every selection is cleared before the tapped item
				// is marked and the grid is redrawn.
				adapter.clearSelection();
				item.setSelected(true);
				adapter.notifyDataSetChanged();
				final CouponNewArrivalStore accessToken = new CouponNewArrivalStore(getApplicationContext());
				accessToken.saveDressType(item.getDressType());
				showToastAndTrack(getString(R.string.string_dress_changed), getString(R.string.dialog_18001_id_dress_changed));
				// Defaults to NON_CARD when the SDK context is missing, so no card dialog is shown
				// in that case.
				SdkContextInterface.CardStatus cardStatus = SdkContextInterface.CardStatus.NON_CARD;
				final SdkContextInterface context = DocomoApplication.getInstance().getSdkContext();
				if (context != null) {
					cardStatus = context.getCardStatus();
				}
				final boolean hasCard = cardStatus != SdkContextInterface.CardStatus.NON_CARD;
				if (hasCard) {
					showDressChangedDialog();
				}
				// 解析基盤へのデータ送信
				DocomoApplication.getInstance().sendAnalytics(
						new AnalyticsInfo(
								AnalyticsScreen.DRESS_SETTING.getScreenName(),
								AnalyticsAction.CLICK_TOP.getValue(),
								item.getDressType().getValue()));
				// カスタムディメンションの設定
				final CustomDimensionData customDimensionData = new CustomDimensionData(
						CustomDimensionKey.DRESS_SETTING.getKey(),
						item.getDressType().getValue()
				);
				DocomoApplication.getInstance().setCustomDimension(customDimensionData);
				// Returning hasCard closes the action gate only when the dialog was shown. Further
				// taps are then ignored until the base class reopens the gate on resume or on a
				// new intent. Without a card the gate stays open.
				return hasCard;
			}
		});
	}

	@Override
	public DialogCallback getDialogCallback(final int fragmentId, final String tag) {
		// Any other tag falls through to the base class, which handles the stop-service dialog.
		if ("TAG_DRESS_SETTING_DIALOG".equals(tag)) {
			return new DialogCallback() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onNegativeClick(DialogInterface dialog) {
					dialog.dismiss();
				}

				@Override
				public void onPositiveClick(DialogInterface dialog) {
					// Opens the card design link first, then closes the dialog.
					openCardDesignScheme();
					dialog.dismiss();
				}

				@Override
				public void onDismiss() {

				}
			};
		}
		return super.getDialogCallback(fragmentId, tag);
	}
}
