/*
 * Hosts a settings web page in a WebView. The start URL is the explicit launch extra if it is
 * non-empty, otherwise the URL of the WebViewMode read from the intent. The mode also decides SDK
 * login on exit, the toolbar title and web analytics. Toolbar back and system back both send
 * analytics, possibly log in to the SDK, and finish. Page file requests open a chooser that offers
 * camera capture next to a content picker, and the picked URI goes back through onActivityResult
 * to the stored callback.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.WebViewMode;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import app.util.AppLogger;
import pointrank.PointRankChecker;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.io.File;
import java.io.IOException;

/**
 * 設定WebView画面
 */
public class SettingWebViewActivity extends WebBaseActivity {
	private static final String TAG = "SettingWebViewActivity";
	/**
	 * Set only in onCreate when the intent is non-null; later methods dereference it without a
	 * check.
	 */
	private WebViewMode viewMode;
	/**
	 * Pending WebView callback, stored by openFileChooser and cleared once onActivityResult
	 * delivers a result.
	 */
	private ValueCallback<Uri[]> fileChooserCallback;
	/**
	 * file: URI string of the camera output file, used when the camera returns no result intent.
	 */
	private String cameraImagePath;

	/**
	 * Returns null when there is no intent or the extra is absent, and "" when the extra is
	 * present but null; callers use TextUtils.isEmpty, so both cases count as no URL.
	 */
	private String getLaunchUrl(final Intent intent) {
		if (intent == null) {
			return null;
		}
		if (!intent.hasExtra("INTENT_KEY_LAUNCH_WEB_VIEW_ACTIVITY")) {
			return null;
		}
		String launchUrl = intent.getStringExtra("INTENT_KEY_LAUNCH_WEB_VIEW_ACTIVITY");
		if (launchUrl == null) {
			launchUrl = "";
		}
		return launchUrl;
	}

	@NonNull
	private String getPointTitle() {
		String pointTitle;
		// Users who are rank targets get the point rank title; all other users get the point
		// detail title.
		if ((new PointRankChecker()).isRankTarget(this)){
			pointTitle = getString(R.string.web_view_title_point_rank);
		}else {
			pointTitle = getString(R.string.web_view_title_point_detail);
		}
		return pointTitle;
	}

	/**
	 * 起動モードに応じたURLでWebViewを初期化する.
	 *
	 * @param savedInstanceState Bundle containing any previously saved state
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			// The mode comes from an int extra that defaults to 0.
			viewMode = WebViewMode.fromValue(intent.getIntExtra("INTENT_KEY_SETTING_WEB_VIEW_MODE", 0));
			final String launchUrl = getLaunchUrl(intent);
			// An explicit launch URL wins; for example, with the extra absent, getLaunchUrl
			// returns null and the mode's URL is loaded.
			url = TextUtils.isEmpty(launchUrl) ? viewMode.getUrl(this) : launchUrl;
			setStartUrl(url);
			setlistener(viewMode.getListener());
			setWebViewLayout(R.layout.activity_webview_setting);
			setupWebView(R.string.host_app_setting_web_view_activity, webChromeClient);

			// State is restored before loading; if the restored WebView reports the load as
			// cancelled, the URL is not loaded again.
			webView.restoreInstanceState(savedInstanceState);
			if (webView.isLoadCanceled()){
				AppLogger.debug("dpoint", TAG + "load url canceled");
			} else {
				webView.setCurrentUrl(url);
				webView.loadUrl(url);
			}

			// Registering routes system back presses to handleOnBackPressed; onDestroy removes the
			// callback.
			if (backPressedCallback != null) {
				getOnBackPressedDispatcher().addCallback(backPressedCallback);
			}
		} else {
			AppLogger.info("dpoint", TAG + ".onCreate: intent is null!");
		}
	}

	/**
	 * This is called when the activity is being destroyed. Removes the back pressed callback.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (backPressedCallback != null) {
			backPressedCallback.remove();
		}
	}

	/**
	 * Override onNewIntent() to update the existing instance to use the new Intent
	 *
	 * @param intent new Intent
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		// A new intent reloads only when it carries a non-empty launch URL; the mode stays as set
		// in onCreate, and the WebView state is cleared before the new load.
		final String launchUrl = getLaunchUrl(intent);
		if (!TextUtils.isEmpty(launchUrl)) {
			webView.clearState();
			webView.setCurrentUrl(launchUrl);
			webView.loadUrl(launchUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes true for isBackPress, so non-analytics modes still send a screen view on every
		// resume.
		refreshPage(currentTitle, true);

		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.icon_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// Only the questionnaire mode sends a BACK click event from the toolbar
					// button.
					if (viewMode == WebViewMode.SETTING_WEB_VIEW_MODE_ENQUETE){
						sendClickAnalytics(TrackingLabel.BACK);
					}
					loginDpointSdk();
					finish();
				}
			});
		}
	}

	private void loginDpointSdk() {
		// Login runs only for modes that need it and only when the SDK context is available.
		if (!viewMode.needsLogin()) {
			return;
		}
		final DpointSdkContextInterface context = DocomoApplication.getInstance().getSdkContext();
		if (context == null) {
			return;
		}
		context.loginAsyncWithAuthStatus();
	}

	@Override
	void refreshPage(final String url, final boolean isBackPress) {
		// Analytics-target modes use the base handling; other modes send only a plain screen view,
		// and only when isBackPress is true.
		if (viewMode.isWebAnalyticsTarget()){
			super.refreshPage(url, isBackPress);
		} else if (isBackPress) {
			DocomoApplication app = (DocomoApplication) getApplication();
			app.sendScreenView(getScreenId());
		}
	}

	/**
	 * BackPressedCallback to redefine onBackPressed
	 */
	private final OnBackPressedCallback backPressedCallback =
		new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				// 戻るボタン押下時アナリティクス送信
				final DocomoApplication app = DocomoApplication.getInstance();
				app.sendBackEvent(getScreenId());
				loginDpointSdk();
				finish();
			}
		};

	/**
	 * Open file chooser
	 * @param filePathCallback ValueCallback
	 */
	@Override
	public void openFileChooser(final ValueCallback<Uri[]> filePathCallback) {
		fileChooserCallback = filePathCallback;

		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Camera capture is offered only when some app can handle it; if the image file cannot be
		// created, the camera option is dropped and only the picker remains.
		if (intentCamera.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile();
				intentCamera.putExtra("PhotoPath", cameraImagePath);
			} catch (IOException e) {
				AppLogger.debug("dpoint", "Image file creation failed");
			}
			if (photoFile != null) {
				// The file: prefix makes Uri.parse later yield a file URI for the captured image.
				cameraImagePath = "file:" + photoFile.getAbsolutePath();
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			} else {
				intentCamera = null;
			}
		}

		Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
		intentFile.addCategory(Intent.CATEGORY_OPENABLE);
		intentFile.setType("*/*");

		// The camera intent becomes an initial intent of the chooser, shown beside the content
		// picker.
		Intent[] intentChooser = (intentCamera != null) ? new Intent[]{intentCamera} : new Intent[0];

		Intent intent = new Intent(Intent.ACTION_CHOOSER)
			.putExtra(Intent.EXTRA_INTENT, intentFile)
			.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentChooser);

		// Request code 1000 is matched in onActivityResult to route the result to
		// fileChooserCallback.
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		if (requestCode == 1000) {
			// A result with no pending callback is ignored.
			if (fileChooserCallback == null) {
				return;
			}

			if (resultCode != RESULT_OK) {
				// A cancelled or failed pick still answers the callback, with null.
				fileChooserCallback.onReceiveValue(null);
				return;
			}

			Uri[] uris = null;

			// A null result intent is treated as a camera capture, so the stored output path is
			// used if one was set.
			if (intent == null) {
				if (!TextUtils.isEmpty(cameraImagePath)) {
					uris = new Uri[]{Uri.parse(cameraImagePath)};
				}
			} else {
				String dataString = intent.getDataString();
				if (dataString != null) {
					uris = new Uri[]{Uri.parse(dataString)};
				}
			}

			// uris can be null when nothing was found; the callback is cleared so a later result
			// without a new request is ignored.
			fileChooserCallback.onReceiveValue(uris);
			fileChooserCallback = null;
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	// create WebChromeClient()
	private final WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (progressBar != null) {
				progressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(final WebView view, final String title) {
			super.onReceivedTitle(view, title);
			// タイトル設定.
			if (toolbar != null) {
				String webViewTitle;
				if (viewMode.usesPointTitle()) {
					webViewTitle = getPointTitle();
				} else {
					webViewTitle = title;
				}

				// An error page always shows the error label, whatever title the mode or page
				// gives.
				if (isErrorPage) {
					webViewTitle = getString(R.string.label_error_page);
				}
				if (!TextUtils.isEmpty(webViewTitle)) {
					toolbar.setTitle(webViewTitle);
				}
			}

			final String previousTitle = currentTitle;
			// currentTitle becomes non-null after the first title, so refreshPage here runs only
			// on the first received title.
			currentTitle = (title != null) ? title : "";

			if (previousTitle == null) {
				refreshPage(currentTitle, false);
			}
		}

		@Override
		public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
			if (checkFileChooserPermission(SettingWebViewActivity.this, filePathCallback)) {
				openFileChooser(filePathCallback);
			}
			// Returning true claims the request for this activity, whether or not the permission
			// check let the chooser open.
			return true;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// 許可/禁止を直接指定
			// origin: ドメイン(http://がつく方)
			// allow: 権限を許可するか(Trueで許可/Falseで拒否)
			// retain: 権限を保持するか(trueで保持/falseで保持せず)
			callback.invoke(origin, true, false);
		}
	};
}
