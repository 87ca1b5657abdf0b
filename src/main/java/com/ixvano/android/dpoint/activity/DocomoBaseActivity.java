/*
 * Base screen logic for the app's screens: screen-view analytics, a one-shot action gate,
 * listening for push-registration errors, and helpers that open other screens, external URLs and
 * scheme links. setAnalyticsScreen stores the screen and whether a view should be sent. onResume
 * then registers the current screen with the application, reopens the gate and sends the view when
 * flagged. onStart registers pushErrorReceiver and onStop removes it, so the push error dialog is
 * only launched between those two calls. Subclasses that override getDialogCallback pass unknown
 * tags back here, where only the stop-service dialog is handled.
 */
package com.ixvano.android.dpoint.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.HomeTab;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.listener.DialogCallbackProvider;
import com.ixvano.android.dpoint.receiver.PermissionResultListener;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 共通処理用Activity
 */
@Deprecated
public abstract class DocomoBaseActivity extends RenewalBaseActivity implements DialogCallbackProvider {

	/**
	 * Work passed to runGuardedAction. Returning true closes the gate, so later actions are
	 * skipped until resetActionGate is called.
	 */
	public interface ConfirmAction {
		boolean confirm();
	}

	/**
	 * Lets actions run until one of them confirms. If confirm() returns false, enabled stays true.
	 * If it returns true, enabled becomes false and every following runOnce call does nothing. The
	 * gate is reopened in onResume and onNewIntent.
	 */
	private final class ActionGate {
		private boolean enabled = true;
		void runOnce(final DocomoBaseActivity.ConfirmAction action) {
			if (enabled) {
				enabled = !action.confirm();
			}
		}
		void reset() {
			enabled = true;
		}
	}

	/**
	 * Replaced in onCreate with the concrete class name plus "(base)". Anything that copied the
	 * value before then keeps the base class name.
	 */
	private String logPrefix = DocomoBaseActivity.class.getSimpleName();
	/** スクリーンID */
	private AnalyticsScreen analyticsScreen = null;
	/** 画面トラッキング送信可能状態 */
	private boolean screenTrackingPending = false;

	private final ActionGate actionGate = new ActionGate();

	/**
	 * Uses getScreenId(), which subclasses may override, so the application's current screen can
	 * differ from analyticsScreen; the card screens, for example, return null.
	 */
	private void registerScreenAnalytics() {
		DocomoApplication.getInstance().setCurrentScreen(getScreenId());
	}

	/**
	 * When no screen was set this only logs, so a subclass that never calls setAnalyticsScreen
	 * sends no screen views.
	 */
	private void sendScreenView() {
		if (this.analyticsScreen != null) {
			DocomoApplication.getInstance().sendScreenView(this.analyticsScreen);
		} else {
			AppLogger.debug("dpoint", logPrefix + ".sendScreenViewTracking: Not call setAnalyticsScreen: " + getClass().getSimpleName());
		}
	}

	/**
	 * プッシュ通知エラーダイアログ表示
	 */
	private void showPushErrorDialog(final int titleId, final int messageId, final int dialogMessageId) {

		// Uses the same extra keys that DialogActivity reads, so the title, message and dialog
		// message IDs pass through unchanged.
		final Intent intent = new Intent(getApplicationContext(), NoAnimationDialogActivity.class);
		intent.putExtra("EXTRA_KEY_TITLE_ID", titleId);
		intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
		intent.putExtra("EXTRA_KEY_DIALOG_MESSAGE_ID", dialogMessageId);
		startActivity(intent);
		// 遷移アニメーションを無効化する.
		overridePendingTransition(0, 0);
	}


	void openStoreDetail(final String storeId, final StoreTab selectedTab, final AnalyticsInfo analyticsInfo) {
		// Named, not referenced, so this base of every screen builds before the store screens.
		final Intent intent = new Intent().setClassName(getApplicationContext(), "com.ixvano.android.dpoint.activity.StoreDetailActivity");
		intent.putExtra("key.storeId", storeId);
		intent.putExtra("key.selectedTab", selectedTab);
		// The analytics extra is added only when one is supplied, so the receiving screen finds it
		// absent rather than null.
		if (analyticsInfo != null) {
			intent.putExtra("INTENT_ANALYTICS_INFO", analyticsInfo);
		}
		startActivity(intent);
	}

	void showToastAndTrack(final String message, final String actionName) {
		// The notification-view event is sent only for a non-empty action name; the toast is shown
		// in every case.
		if (!TextUtils.isEmpty(actionName)) {
			final AnalyticsInfo analyticsInfo = new AnalyticsInfo(
					AnalyticsCategory.NOTIFICATION.getValue(),
					AnalyticsAction.VIEW.getValue(),
					actionName);
			DocomoApplication.getInstance().sendAnalytics(analyticsInfo);
		}
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	boolean handleSchemeUrl(final String url, final String couponId, final AnalyticsInfo info) {
		new SchemeHandler.SchemeHandlerBuilder(url, this).setAnalyticsInfo(info).setCouponId(couponId).build().execute();
		// The scheme handler runs whatever the URL is, and this method always returns false.
		return false;
	}

	@Override
	public DialogCallback getDialogCallback(final int fragmentId, final String tag) {
		// Only the stop-service dialog shown by showStopServiceDialog gets a callback here; any
		// other tag gets null.
		if ("ApplicationStop".equals(tag)) {
			return new DialogCallback() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onNegativeClick(DialogInterface dialog) {
				}

				@Override
				public void onPositiveClick(DialogInterface dialog) {
					// The exit button sends the whole task to the background instead of finishing
					// activities.
					moveTaskToBack(true);
				}

				@Override
				public void onDismiss() {
				}
			};
		}
		return null;
	}

	@Override
	public void handleBack() {
		super.handleBack();
		// Sent after the base back handling, using getScreenId(), so the value reported is
		// whatever a subclass override returns.
		DocomoApplication.getInstance().sendBackEvent(getScreenId());
	}

	AnalyticsInfo addLinkDimensions(final AnalyticsInfo analyticsInfo, final String urlString) {
		// A null or empty URL returns the input untouched. Otherwise analyticsInfo must be
		// non-null, because the dimensions are added to it in place and the same object is
		// returned.
		if (TextUtils.isEmpty(urlString)) {
			return analyticsInfo;
		}
		final Uri url = Uri.parse(urlString);
		analyticsInfo.addDimension(new CustomDimensionData(CustomDimensionKey.LINK_URL.getKey(), urlString));
		// The query and the host are added only when present. For the relative URL "list?page=2",
		// the URL and "page=2" are added but no domain, because Uri.getHost() is null without a
		// scheme and authority.
		final String param = url.getQuery();
		if (param != null) {
			analyticsInfo.addDimension(new CustomDimensionData(CustomDimensionKey.LINK_URL_PARAMETER.getKey(), param));
		}
		final String domain = url.getHost();
		if (domain != null) {
			analyticsInfo.addDimension(new CustomDimensionData(CustomDimensionKey.LINK_URL_DOMAIN.getKey(),domain));
		}
		return analyticsInfo;
	}

	void sendClickTracking(final AnalyticsScreen screen, final String label) {
		final DocomoApplication application = DocomoApplication.getInstance();
		// Nothing is sent while no screen is known, so clicks on a screen that never set one go
		// untracked.
		if (screen != null) {
			application.sendAnalytics(screen.getScreenName(), AnalyticsAction.CLICK.getValue(), label);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logPrefix = getClass().getSimpleName() + "(base)";
		// requestFeature must run before any content is set; this holds because subclasses call
		// super.onCreate before setContentView. On API 28 and newer the status bar is made black
		// instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		} else {
			getWindow().setStatusBarColor(
					ContextCompat.getColor(getApplicationContext(), android.R.color.black));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to an existing instance reopens the gate, just as a resume does.
		resetActionGate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A finishing activity skips screen registration, the gate reset and the screen view.
		if (isFinishing()) {
			return;
		}

		registerScreenAnalytics();
		resetActionGate();
		// The flag is not cleared here, so a screen marked instant sends a view on every resume,
		// not only the first.
		if (screenTrackingPending) {
			sendScreenView();
		}
	}

	@Override
	protected void onStart() {
		// The receiver is registered here and removed in onStop, so a push error dialog is
		// launched only while this screen is started.
		super.onStart();
		// 受信条件用のフィルターを生成
		final IntentFilter filter = new IntentFilter("com.ixvano.android.dpoint.action.actionResistPushNotifyError");
		// 受信開始
		DocomoApplication.getInstance().registerLocalReceiver(pushErrorReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 受信解除.
		DocomoApplication.getInstance().unregisterLocalReceiver(pushErrorReceiver);
	}

	void sendScreenTitle(final String title, final boolean instant, final boolean sendViewTracking) {
		// Nothing is sent unless both a title and a screen exist. When sendViewTracking is false,
		// the screen view is still sent but with a null dimension list, so the title is dropped.
		if ((title != null) && (analyticsScreen != null)) {
			final List<CustomDimensionData> list = new ArrayList<>();
			list.add(new CustomDimensionData(CustomDimensionKey.SCREEN_TITLE.getKey(), title));
			DocomoApplication.getInstance().sendScreenView(analyticsScreen, sendViewTracking ? list : null);
		}
	}

	/**
	 * 画面ID を設定する
	 * @param analyticsScreen 画面ID
	 * @param instant onResume時に画面トラッキングを送信する場合はtrue それ以外はfalse.
	 */
	protected void setAnalyticsScreen(final AnalyticsScreen analyticsScreen, final boolean instant) {
		this.analyticsScreen = analyticsScreen;
		this.screenTrackingPending = instant;
	}

	/**
	 * Returns 0 when a browser activity was started. Returns -1 when no activity could handle the
	 * intent, after showing an error toast and sending tracking. Returns 1, without doing
	 * anything, when isSchemeHandled is false.
	 */
	int openExternalUrl(final String url) {
		if (isSchemeHandled(url)) {
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK opens the viewer in its own task, separate from this activity's task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return 0;
			} catch (final ActivityNotFoundException e) {
				AppLogger.error("dpoint", logPrefix + ".shouldCallWebView: ActivityNotFoundException", e);
				showToastAndTrack(getApplicationContext().getString(R.string.message_err_browser), getApplicationContext().getString(R.string.toast_16001_id_err_browser));
			}
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * クーポン詳細画面を表示する.
	 */
	void openCouponInfo(final String couponId, final AnalyticsInfo analyticsInfo) {
		// SDK未初期化の場合はクーポン詳細を表示しない.
		final DocomoApplication application = (DocomoApplication) getApplication();
		if (!application.isSdkInitialized()) {
			AppLogger.info("dpoint", logPrefix + ".showCouponDialog: sdk is not initialized");
			return;
		}
		// Named, not referenced, so this base of every screen builds before the coupon screens.
		final Intent intent = new Intent().setClassName(getApplicationContext(), "com.ixvano.android.dpoint.activity.CouponInfoActivity");
		intent.putExtra("key.coupon.couponId", couponId);
		// Unlike openStoreDetail, the analytics extra is put here even when it is null.
		intent.putExtra("INTENT_ANALYTICS_INFO", analyticsInfo);
		startActivity(intent);
	}

	void openMobileCardScheme() {
		new SchemeHandler.SchemeHandlerBuilder(HomeTab.MOBILE_CARD.getSchemeUrl(), this).build().execute();
	}

	protected void showStopServiceDialog() {
		final AlertDialogFragment fragment = AlertDialogFragment.newInstance(null, new Bundle(),
				R.string.dialog_title_notice, R.string.dialog_10001_message_stop_service,
				R.string.button_app_exit, -1, -1, R.string.dialog_10001_id_stop_service, false, false);
		// The tag must stay "ApplicationStop", because getDialogCallback matches on it to attach
		// the exit action.
		fragment.show(getSupportFragmentManager(), "ApplicationStop");
	}

	@Override
	public AnalyticsScreen getScreenId() {
		return analyticsScreen;
	}

	public void runGuardedAction(final DocomoBaseActivity.ConfirmAction action) {
		actionGate.runOnce(action);
	}

	boolean isSchemeHandled(final String value) {
		return ((DocomoApplication) getApplication()).isExternalBrowserUrl(value, false);
	}

	public void resetActionGate() {
		actionGate.reset();
	}

	void sendNavigationTracking(final TrackingLabel label) {
		if (label != null) {
			sendClickForCurrentScreen(label.getValue());
		}
	}

	/**
	 * Uses the analyticsScreen field, not getScreenId(), so overrides of getScreenId do not change
	 * click tracking.
	 */
	void sendClickForCurrentScreen(final String label) {
		sendClickTracking(analyticsScreen, label);
	}

	void sendScreenTitleTracking(final String title, final boolean instant) {
		sendScreenTitle(title, instant, true);
	}

	protected void setAnalyticsScreenTracked(final AnalyticsScreen screen) {
		setAnalyticsScreen(screen, true);
	}

	/**
	 * プッシュ通知エラーの受信処理
	 */
	private final PermissionResultListener pushErrorReceiver = new PermissionResultListener() {

		// Built while the activity object is constructed, before onCreate changes logPrefix, so it
		// always begins with "DocomoBaseActivity".
		private final String receiverTag = logPrefix + ".mResistPushNotifyErrorReceiver";

		@Override
		public void onReceiveNotify(final Intent intent) {
			// A null intent, an intent without an action, and any action other than the push-error
			// one are all ignored.
			if (intent == null) {
				return;
			}
			// アクションが無ければ即終わり.
			if (TextUtils.isEmpty(intent.getAction())) {
				AppLogger.warn("dpoint", receiverTag + "#onReceiveNotify: Action -> null");
				return;
			}
			// プッシュ通知登録エラーのアクションの場合
			if (TextUtils.equals(intent.getAction(), "com.ixvano.android.dpoint.action.actionResistPushNotifyError")) {
				// パラメータ設定
				final int intentTitleId = intent.getIntExtra("EXTRA_KEY_TITLE_ID",
						R.string.string_error_title);
				final int intentMessageId = intent.getIntExtra("EXTRA_KEY_MESSAGE_ID",
						R.string.string_error_title);
				final int intentDialogMessageId = intent.getIntExtra("EXTRA_KEY_DIALOG_MESSAGE_ID", -1);

				// ダイアログの表示
				showPushErrorDialog(intentTitleId, intentMessageId, intentDialogMessageId);
			}

		}

	};
}
