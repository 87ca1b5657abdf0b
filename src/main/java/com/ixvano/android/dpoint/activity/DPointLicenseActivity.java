/*
 * Shows the license terms in a CustomWebView. loadLicense chooses the page: the remote, versioned
 * page when the network is up and the stored HTTP status is 200; otherwise a cached
 * app_simple.html in internal storage if it opens; otherwise the bundled local license. Main-frame
 * load errors and invalid-certificate reports replace the page with a local error page. Back walks
 * the web history before finishing, and onDestroy detaches and destroys the WebView.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.FireBaseAnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.view.CustomWebView;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.io.IOException;
import java.net.HttpURLConnection;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

import app.util.AppLogger;
import com.ixvano.android.dpoint.util.NetworkUtils;

import certificate.CertificateErrorListener;

public class DPointLicenseActivity extends DocomoBaseActivity {
	/**
	 * Set to null in onDestroy; the certificate callback checks for that before touching it.
	 */
	private CustomWebView webView;

	private final WebViewClient webClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// A main-frame load error replaces the page with the local error page.
			if (request.isForMainFrame()) {
				view.loadUrl(getString(R.string.file_webmap_connect_error));
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each navigation URL gets a certificate check, then the default handling, which lets
			// the WebView load it.
			webView.checkUrlServerCertificate(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dpoint_license);

		webView = findViewById(R.id.webView_license);
		Toolbar toolBar = findViewById(R.id.toolbar_license);
		toolBar.setNavigationIcon(R.drawable.icon_back);
		setSupportActionBar(toolBar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		loadLicense(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			// The view is detached from its parent and its clients cleared before destroy, so no
			// page callbacks reach this activity afterwards.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WebView timers are shared by every WebView in the process, so they are resumed each time
		// this screen comes back.
		webView.resumeTimers();
		DocomoApplication.getInstance().sendFirebaseEvent(new FireBaseAnalyticsInfo("dapp_common_policy"));
	}

	@Override
	public void handleBack() {
		DocomoApplication.getInstance().sendBackEvent(this.getScreenId());
		// Steps back through the page history first; the screen finishes only when there is
		// nothing to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			sendNavigationTracking(TrackingLabel.BACK);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadLicense(CustomWebView webView) {
		String url;

		webView.initializeWebViewWithDefaults(this, certificateListener);
		webView.setWebViewClient(webClient);

		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);

		CouponNewArrivalStore store = new CouponNewArrivalStore(getApplicationContext());
		long version = store.getLicenseVersion();
		int status = store.getHttpStatus();
		if (NetworkUtils.isNetworkAvailable(this.getApplicationContext()) && status == HttpURLConnection.HTTP_OK) {
			// The stored version is used as the file name: version 12 gives the license URL
			// resource followed by "12.html".
			url = getString(R.string.url_d_point_license_latest) + version + ".html";
			webView.checkUrlServerCertificate(url);
		} else {
			boolean isLocalUse = true;
			try {
				// The file is opened and closed only to test that it exists and can be read; any
				// IOException falls back to the bundled page.
				openFileInput("app_simple.html").close();
			} catch (IOException e) {
				isLocalUse = false;
			}
			if (isLocalUse) {
				url = "file://" + getFilesDir().getAbsolutePath() + "/app_simple.html";
			} else {
				url = getString(R.string.file_d_point_license_local);
			}
		}
		webView.loadUrl(url);

		setAnalyticsScreenTracked(AnalyticsScreen.TOS_SIMPLICITY);
	}


	private final CertificateErrorListener certificateListener = new CertificateErrorListener() {
		@Override
		public void onUrlServerCertificateInvalid(String url) {

			// runOnUiThread makes the WebView calls run on the main thread whichever thread
			// reports the invalid certificate.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLogger.debug("dpoint", "onUrlServerCertificateInvalid :" + url);
					if (webView != null) {
						webView.stopLoading();
						webView.loadUrl(getString(R.string.file_webmap_connect_error));
					}
				}
			});
		}
	};
}
