/*
 * Base activity that shows one notification and reports what the user does with it as Popinfo
 * events. A launch carries the notification as a serializable extra. A launch from the popup
 * records the open in startActivity, and a launch from the status bar uses createIntent's flag so
 * onCreate records it. onCreate marks the row read through GeopopProvider before calling the
 * subclass hook initialize. onResume clears the status-bar entry, and onPause and onResume
 * together report the detail screen appearing and disappearing. The openUrl methods and the nested
 * WebViewClient report link taps.
 */
package com.zalrotix.geopop.sdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrotix.geopop.sdk.util.ResourceHelper;
import com.zalrotix.geopop.sdk.util.UidProvider;
import com.zalrotix.geopop.sdk.db.GeopopProvider;
import com.zalrotix.geopop.sdk.model.UserNotification;

import java.util.ArrayList;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.baseui.PopinfoActivity;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;

@SuppressLint("Registered")
public class BaseGeopopMessageActivity extends PopinfoActivity {

	/**
	 * Set in onCreate, and read by every tracking method, so those methods need a non-null
	 * notification.
	 */
	private UserNotification notification;
	/**
	 * Holds the changing-configuration mask from the last onPause; it stays 0 until the first
	 * pause, so the first onResume of an instance always reports an appear.
	 */
	private int changingConfigs = 0;

	public BaseGeopopMessageActivity() {
	}

	/**
	 * Only a popup caller records an open here, with src popup; other callers just start the
	 * activity.
	 */
	public static void startActivity(Context context, Class<?> messageActivity, UserNotification userNotification) {
		if (context instanceof BaseGeopopPopupActivity) {
			long ruleId = userNotification.getRuleId();
			long notificationId = userNotification.getNotificationId();
			if (context != null) {
				ArrayList<PopinfoEventItem> eventList = new ArrayList<PopinfoEventItem>();
				eventList.add(new PopinfoEventItem("ruleId", String.valueOf(ruleId)));
				eventList.add(new PopinfoEventItem("nId", String.valueOf(notificationId)));
				eventList.add(new PopinfoEventItem("src", "popup"));
				eventList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
				Popinfo.trackEvent(context, "geopop.open", eventList);
			}
		}

		Intent intent = new Intent(context, messageActivity);
		intent.putExtra("INTENT_USER_NOTIFICATION", userNotification);
		context.startActivity(intent);
	}

	/**
	 * Builds the intent for a status-bar notification; the extra boolean is what makes onCreate
	 * record the open with src notification.
	 */
	public static Intent createIntent(Context context, Class<?> messageActivity, UserNotification userNotification) {
		Intent intent = new Intent(context, messageActivity);
		intent.putExtra("INTENT_USER_NOTIFICATION", userNotification);
		intent.putExtra("INTENT_EXTRA_NOTIFICATION", true);
		return intent;
	}

	protected void initialize(UserNotification notification) { }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		UserNotification userNotification = (UserNotification) intent.getSerializableExtra("INTENT_USER_NOTIFICATION");

		// --- 通知領域からの起動時
		// open
		if (intent.getBooleanExtra("INTENT_EXTRA_NOTIFICATION", false)) {
			long ruleId = userNotification.getRuleId();
			long notificationId = userNotification.getNotificationId();
			ArrayList<PopinfoEventItem> eventList = new ArrayList<PopinfoEventItem>();
			eventList.add(new PopinfoEventItem("ruleId", String.valueOf(ruleId)));
			eventList.add(new PopinfoEventItem("nId", String.valueOf(notificationId)));
			eventList.add(new PopinfoEventItem("src", "notification"));
			eventList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
			Popinfo.trackEvent(this, "geopop.open", eventList);
		}

		this.notification = userNotification;

		// 既読にする
		if (userNotification != null) {
			// The content provider update sets read to true only on the history row whose _id
			// matches this notification.
			long id = userNotification.getId();
			String idSelection = "_id = ? ";
			String[] selectionArgs = { String.valueOf(id) };
			ContentValues values = new ContentValues();
			values.clear();
			values.put("_id", id);
			values.put("read", true);
			getContentResolver().update(GeopopProvider.getNotificationHistoryUri(this), values, idSelection, selectionArgs);
		}

		// Runs after the read flag is written, so a subclass sees the row already marked read.
		initialize(userNotification);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// getChangingConfigurations is non-zero only when the activity is torn down for a
		// configuration change, such as rotation, so such pauses are not reported as disappear.
		changingConfigs = getChangingConfigurations();
		if (changingConfigs == 0) {
			long ruleId = this.notification.getRuleId();
			long notificationId = this.notification.getNotificationId();
			ArrayList<PopinfoEventItem> eventList = new ArrayList<>();
			eventList.add(new PopinfoEventItem("ruleId", String.valueOf(ruleId)));
			eventList.add(new PopinfoEventItem("nId", String.valueOf(notificationId)));
			eventList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
			Popinfo.trackEvent(this, "geopop.detail.disappear", eventList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// With multiple notifications enabled, only this notification's entry, under tag geopop
		// and the id cast to int, is removed; otherwise, or with no notification, every
		// notification of the app is cleared.
		boolean enabled = ResourceHelper.isEnabled(this, "popinfo_notification_multiple_enabled");
		if (enabled && this.notification != null) {
			int cancelId = (int)this.notification.getId();
			manager.cancel("geopop", cancelId);
		} else {
			manager.cancelAll();
		}

		// Within one instance, a resume after a configuration-change pause is not reported again
		// as an appear.
		if (changingConfigs == 0) {
			long ruleId = this.notification.getRuleId();
			long notificationId = this.notification.getNotificationId();
			ArrayList<PopinfoEventItem> eventList = new ArrayList<>();
			eventList.add(new PopinfoEventItem("ruleId", String.valueOf(ruleId)));
			eventList.add(new PopinfoEventItem("nId", String.valueOf(notificationId)));
			eventList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
			Popinfo.trackEvent(this, "geopop.detail.appear", eventList);
		}
	}

	protected void openUrl() {
		long ruleId = this.notification.getRuleId();
		long notificationId = this.notification.getNotificationId();
		String url = this.notification.getUrl();
		ArrayList<PopinfoEventItem> eventList = new ArrayList<>();
		eventList.add(new PopinfoEventItem("ruleId", String.valueOf(ruleId)));
		eventList.add(new PopinfoEventItem("nId", String.valueOf(notificationId)));
		eventList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
		eventList.add(new PopinfoEventItem("src", "button"));
		eventList.add(new PopinfoEventItem("url", url));
		// The event is recorded before the launch, so it is counted even when no app can handle
		// the URL.
		Popinfo.trackEvent(this, "geopop.detail.openUrl", eventList);

		String uriString = notification.getUrl();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
		try {
			// Without a handler for the URI, the exception is swallowed and the tap does nothing
			// visible.
			startActivity(intent);
		} catch (ActivityNotFoundException ignore) {
		}
	}

	/**
	 * Only records the tap, with src link; loading the page is left to the WebView through the
	 * client below.
	 */
	protected void openUrlLink(String url) {
		long ruleId = this.notification.getRuleId();
		long notificationId = this.notification.getNotificationId();
		ArrayList<PopinfoEventItem> eventList = new ArrayList<>();
		eventList.add(new PopinfoEventItem("ruleId", String.valueOf(ruleId)));
		eventList.add(new PopinfoEventItem("nId", String.valueOf(notificationId)));
		eventList.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
		eventList.add(new PopinfoEventItem("src", "link"));
		eventList.add(new PopinfoEventItem("url", url));
		Popinfo.trackEvent(this, "geopop.detail.openUrl", eventList);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected WebView setPopinfoMessageWebViewSettings(WebView webView, String body) {
		webView.setVisibility(View.VISIBLE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// With a null base URL, the HTML body is loaded as inline data.
		webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setGeolocationEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// Each prompt shows a dialog that names the requesting origin; OK grants access,
				// while Cancel or dismissing the dialog denies it.
				new AlertDialog.Builder(BaseGeopopMessageActivity.this)
						.setTitle("Allow location access?")
						.setMessage(origin)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The third argument false keeps the choice from being retained,
								// so the page is asked again on its next request.
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
			}
		});

		// setAllowFileAccessFromFileURLs exists only from Jelly Bean on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		return webView;
	}

	/**
	 * setPopinfoMessageWebViewSettings does not install this client; a subclass must set it on the
	 * WebView for link taps to be recorded.
	 */
	public class PopinfoMessageWebViewClient extends WebViewClient {
		protected PopinfoMessageWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			openUrlLink(url);
			// Returning false lets the WebView load the link itself after the tap is recorded.
			return false;
		}
	}
}
