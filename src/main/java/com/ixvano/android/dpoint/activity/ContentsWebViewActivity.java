/*
 * Displays web content in a WebView with a toolbar menu for reload, history navigation, copying or
 * opening the URL, and sharing it to other apps. onCreate loads the URL carried as the intent's
 * data string, while onNewIntent prefers the "INTENT_KEY_LAUNCH_WEB_VIEW_ACTIVITY" extra. Both
 * paths pass the target through openScreenForUrl to pick the analytics screen. setCurrentUrl keeps
 * currentUrl and isConstrained in step; the constrained URL list is read from a comma-separated
 * setting. Constrained mode disables every menu item and makes back close the screen. File uploads
 * go out through openFileChooser and return in onActivityResult under request code 1000.
 */
package com.ixvano.android.dpoint.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.SettingKey;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.io.File;
import java.io.IOException;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;
import com.ixvano.android.dpoint.util.PackageUtil;
import com.ixvano.android.dpoint.util.UrlComparer;

import com.ixvano.android.dpoint.database.dao.SettingDao;

import com.ixvano.android.dpoint.util.WebViewUrlHelper;

/**
 * コンテンツWebViewActivity
 */
public class ContentsWebViewActivity extends WebBaseActivity {

    private static final String tag = ContentsWebViewActivity.class.getSimpleName();
    private String currentUrl;
    /**
     * True while currentUrl matches an entry of constrainedUrls; it is recomputed on every
     * setCurrentUrl call.
     */
    private boolean isConstrained;
    /**
     * Loaded once in onCreate from the settings table, and an empty array when the setting is
     * empty.
     */
    private String[] constrainedUrls;

	/**
	 * Set only when the target is the point use history URL, which makes the close button send a
	 * back-click tracking event.
	 */
	private boolean isPointHistory = false;
	/**
	 * The pending WebView upload callback; onActivityResult answers it once and then clears it.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * The "file:" URI of the photo file prepared for the camera, used when the camera returns no
	 * intent.
	 */
	private String cameraImagePath;
	/**
	 * Indexes 0, 1 and 2 back the menu_share_line, menu_share_facebook and menu_share_twitter
	 * items in onPrepareOptionsMenu and in the share methods.
	 */
	private final String[] sharePackages = {"jp.naver.line.android", "com.facebook.katana", "com.twitter.android",};
	private Context context;
	/**
	 * Becomes true on the first onPause and is never reset here, so onResume can tell a return
	 * from the first resume.
	 */
	private boolean isPaused = false;

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Mirrors the WebView's 0 to 100 progress onto the bar.
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (toolbar != null) {
                setToolbarTitle(title);
            }
            // pageTitle is null only before the first title arrives, since a null title is stored
            // as an empty string.
            String previousTitle = pageTitle;
            if (title == null) {
                pageTitle = "";
            } else {
                pageTitle = title;
            }

            // Title tracking is therefore sent from here only for the first title, and never for
            // point or rank detail URLs.
            if (previousTitle == null && !isPointOrRankUrl(targetUrl)) {
                sendScreenTitleTracking(pageTitle, false);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The chooser opens only if the permission check passes. Returning true tells the
            // WebView that this activity owns the callback.
            if(checkFileChooserPermission(ContentsWebViewActivity.this, filePathCallback)){
                ContentsWebViewActivity.this.openFileChooser(filePathCallback);
            }

            return true;
        }

        /**
         * 位置情報の利用を許可する
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to every requesting origin for this request only, without
            // retaining the choice.
            callback.invoke(origin, true, false);
        }
    };

    /**
     * ツールバーのタイトル設定
     */
    /* package */ void setToolbarTitle(String title) {
        if (toolbar != null) {
			// An error page always shows the fixed error label, whatever title the page reported.
			toolbar.setTitle(isErrorPage
					? getString(R.string.label_error_page) : title);
		}
    }

    /**
     * URLをクリップボードにコピー
     */
    private void copyUrlToClipboard() {
        ClipData.Item clipItem = new ClipData.Item(currentUrl);
        // The clip is tagged as a URI list rather than plain text.
        String[] mimeTypes = new String[]{ClipDescription.MIMETYPE_TEXT_URILIST};
        ClipDescription clipDescription = new ClipDescription("text_data", mimeTypes);
        ClipData clipData = new ClipData(clipDescription, clipItem);
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard != null){
            clipboard.setPrimaryClip(clipData);
        }
    }

    @Override
    void initToolbar(int layout) {

        super.initToolbar(layout);
        toolbar.setNavigationIcon(R.drawable.icon_close);
        // Uses the context field, so onCreate must set it before it calls initToolbar.
        toolbar.setOverflowIcon(ContextCompat.getDrawable(context, R.drawable.icon_more));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * ポイント明細またはランク明細のURLの場合true
     *
     * @param url 判定するURL
     * @return true ポイント明細またはランク明細のURL
     */
    private boolean isPointOrRankUrl(String url) {
		if (url == null) {
			return false;
		}
        if (matchesUrl(pointDetailUrls, url)) {
            return true;
        }
        if (matchesUrl(rankDetailUrls, url)) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contents_webview, menu);
        return true;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		context = this;
        final Intent intent = getIntent();
        // Only an intent without the launch-URL extra is set up here; an intent carrying that
        // extra, or no intent, finishes the activity.
        if (intent != null && getUrlFromIntent(intent) == null) {
            initToolbar(R.layout.activity_webview_contents);
            setupWebView(R.string.host_contents_web_view_activity, chromeClient);
			constrainedUrls = DatabaseExecutor.execute(getApplicationContext(),
					new DatabaseExecutor.DatabaseCallback<String[]>() {
						@Override
						public String[] process(SQLiteDatabase database) {
							String constrainedUrlsString = new SettingDao().getValue(database, SettingKey.CONSTRAINED_MODE_URL_LIST);
							if (TextUtils.isEmpty(constrainedUrlsString)) {
								return new String[0];
							}
							// No trimming is done, so "a, b" yields "a" and " b".
							return constrainedUrlsString.split(",");
						}
					});
			// A restored WebView keeps its own page, so the intent URL is not loaded again.
			webView.restoreInstanceState(savedInstanceState);
            if (webView.isRestored()) {

                return;
            }
            loadUrlFromIntent(intent);
        } else {
            AppLogger.i("dpoint", tag + ".onCreate: intent is null!");
            finish();
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stops the previous page before anything else is loaded.
        if (webView != null) {
            webView.stopLoading();
        }
        // Loads the new URL
        final String urlString = getUrlFromIntent(intent);
        // A non-empty extra wins. An absent or null-valued extra falls back to the data string of
        // the new intent.
        if (!TextUtils.isEmpty(urlString)) {
            // WebView setup runs again only when its certificate check handler is missing.
            if (webView.getUrlServerCertificateCheckHandler() == null) {
                setupWebView(R.string.host_contents_web_view_activity, chromeClient);
            }
            webView.resetUrlCheck();
            webView.setUrlToCheck(urlString);
        	webView.loadUrl(urlString);
        } else {
            loadUrlFromIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the file chooser result is handled here; 1000 matches the code used in
        // openFileChooser.
        if (requestCode != 1000) {
        	super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		if (filePathCallback == null) {
			return;
		}
		// A cancelled chooser still answers the callback, with null.
		if (resultCode != Activity.RESULT_OK) {
			filePathCallback.onReceiveValue(null);
			return;
		}
		Uri[] uriArray = null;
		// A null intent is taken as a camera capture whose image went to cameraImagePath. A picked
		// file comes back as the intent's data string. If neither gives a value, null is
		// delivered.
		if (intent == null) {
			if (!TextUtils.isEmpty(cameraImagePath)) {
				uriArray = new Uri[] { Uri.parse(cameraImagePath)};
			}
		} else {
			String dataString = intent.getDataString();
			if (dataString != null) {
				uriArray = new Uri[] { Uri.parse(dataString)};
			}
		}
		filePathCallback.onReceiveValue(uriArray);
		// Cleared so that a later result with no new request is ignored.
		filePathCallback = null;
    }

    /**
     * メニュー選択時
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Tracking is sent before finish only for the point use history screen.
            if (isPointHistory) {
				sendClickTracking(AnalyticsScreen.POINT_HISTORY, TrackingLabel.BACK.getLabel());
            }
            finish();
        } else if (itemId == R.id.menu_reload) {
			isErrorOccurred = false;
			webView.reload();
        } else if (itemId == R.id.menu_back) {
            if (webView.canGoBack()) {
				webView.goBack();
                // After goBack or goForward, onUrlChanged gets the URL the WebView reports right
                // after the call.
                onUrlChanged(WebViewUrlHelper.getUrl(webView), true);
            }
        } else if (itemId == R.id.menu_next) {
            if (webView.canGoForward()) {
				webView.goForward();
                onUrlChanged(WebViewUrlHelper.getUrl(webView), true);
            }
        } else if (itemId == R.id.menu_copy_url) {
            copyUrlToClipboard();
        } else if (itemId == R.id.menu_open_browser) {
            if (!TextUtils.isEmpty(currentUrl)) {
                openBrowser(this, currentUrl);
            }
        } else if (itemId == R.id.menu_share_twitter) {
			shareToTwitter();
        } else if (itemId == R.id.menu_share_facebook) {
			shareToFacebook();
        } else if (itemId == R.id.menu_share_line) {
			shareToLine();
        } else if (itemId == R.id.menu_share_other) {
			shareToOther();
		} else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void handleBackPressed() {
        DocomoApplication.getInstance().sendBackEvent(getScreenId());
        // In constrained mode back always closes the screen, even when there is history.
        if (!isConstrained) {
            if (webView.canGoBack()) {
				webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem;
        int menuItemId;

        for (int i = 0; i < menu.size(); ++i) {
            menuItem = menu.getItem(i);
            // Constrained mode disables every item, reload and share included.
            if (isConstrained) {
                menuItem.setEnabled(false);
                continue;
            }
            menuItemId = menuItem.getItemId();
            if (menuItemId == R.id.menu_back) {
                menuItem.setEnabled(webView.canGoBack());
            } else if (menuItemId == R.id.menu_next) {
                menuItem.setEnabled(webView.canGoForward());
            } else if (menuItemId == R.id.menu_share_twitter) {
                // Each share item is enabled only if its package is installed: index 2 here, 1 for
                // menu_share_facebook and 0 for menu_share_line.
                menuItem.setEnabled(PackageUtil.isInstalled(context, sharePackages[2]));
            } else if (menuItemId == R.id.menu_share_facebook) {
                menuItem.setEnabled(PackageUtil.isInstalled(context, sharePackages[1]));
            } else if (menuItemId == R.id.menu_share_line) {
                menuItem.setEnabled(PackageUtil.isInstalled(context, sharePackages[0]));
            } else {
                menuItem.setEnabled(true);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
		// Pages that are not point or rank details send title tracking on every resume. Point and
		// rank pages call sendScreenTitle only once a pause has happened.
		if (!isPointOrRankUrl(targetUrl)) {
			sendScreenTitleTracking(pageTitle, true);
		} else if (isPaused) {
			sendScreenTitle(pageTitle, true, false);
		}
    }

    @Override
    void routeCurrentUrl() {
		if(latestUrl == null) {
            return;
        }

		// Only a non-empty latestUrl that matches the point or rank lists re-runs
		// openScreenForUrl, and that method still tests targetUrl.
		if (TextUtils.isEmpty(latestUrl)) {
            return;
        }

		if (isPointOrRankUrl(latestUrl)) {
            openScreenForUrl();
        }
    }

    @Override
    void setCurrentUrl(String url) {
        currentUrl = url;
        isConstrained = UrlComparer.matches(currentUrl, constrainedUrls);
    }

    @Override
    public int getUrlType(String url) {
        return super.getUrlType(url);
    }

    private String getUrlFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Returns null when the extra is absent and an empty string when it is present with a null
        // value, so callers can tell the two cases apart.
        if (!intent.hasExtra("INTENT_KEY_LAUNCH_WEB_VIEW_ACTIVITY")) {
            return null;
        }
        String urlString = intent.getStringExtra("INTENT_KEY_LAUNCH_WEB_VIEW_ACTIVITY");
        return urlString == null ? "" : urlString;
    }

    /**
     * 画像添付機能ハンドラ
     *
     * @param filePathCallback android.webkit.ValueCallback
     */
    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Kept for onActivityResult, which answers it once the chooser returns.
        this.filePathCallback = filePathCallback;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera option is offered only when a camera app resolves and the image file was
        // created.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraImagePath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                AppLogger.d("dpoint", "Image file creation failed");
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix lets onActivityResult parse the path back into a URI.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        // The camera intent, when present, is offered beside the generic picker for content of any
        // type.
        Intent[] intentArray = (takePictureIntent == null) ? new Intent[]{} : new Intent[]{takePictureIntent};
        Intent intentChooser = new Intent(Intent.ACTION_CHOOSER);
        intentChooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(intentChooser, 1000);
    }

	private void shareToLine() {
		try {
			Intent lineIntent = new Intent();
			lineIntent.setAction(Intent.ACTION_VIEW);
			// currentUrl is appended to the scheme path as is, with no encoding.
			lineIntent.setData(Uri.parse("line://msg/text/" + currentUrl));
			startActivity(lineIntent);
		} catch (ActivityNotFoundException e) {
			showToastAndTrack(context.getString(R.string.message_can_not_use_line), context.getString(R.string.toast_16003_id_can_not_use_line));
		}
	}

	private void shareToTwitter() {
		try {
			Intent twitterIntent = new Intent();
			twitterIntent.setAction(Intent.ACTION_SEND);
			twitterIntent.setPackage(sharePackages[2]);
			twitterIntent.setType("image/png");
			twitterIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
			startActivity(twitterIntent);
		} catch (ActivityNotFoundException e) {
			showToastAndTrack(context.getString(R.string.message_can_not_use_twitter), context.getString(R.string.toast_16004_id_can_not_use_twitter));
		}
	}

	private void shareToFacebook() {
		try {
			Intent facebookIntent = new Intent();
			facebookIntent.setAction(Intent.ACTION_SEND);
			facebookIntent.setPackage(sharePackages[1]);
			facebookIntent.setType("text/plain");
			facebookIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
			startActivity(facebookIntent);
		} catch (ActivityNotFoundException e) {
			showToastAndTrack(context.getString(R.string.message_can_not_use_facebook), context.getString(R.string.toast_16005_id_can_not_use_facebook));
		}
	}

	private void shareToOther() {
		try {
			Intent otherIntent = new Intent();
			otherIntent.setAction(Intent.ACTION_SEND);
			otherIntent.setType("text/plain");
			otherIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
			startActivity(otherIntent);
		} catch (ActivityNotFoundException e) {
			AppLogger.i("dpoint", tag + ".shareOther: ActivityNotFoundException");
		}
	}

    /**
     * IntentのURLを読み込む
     * @param intent インテント
     */
	private void loadUrlFromIntent(Intent intent) {
        // An intent without a data string finishes the screen without loading anything.
        targetUrl = intent.getDataString();
        if (TextUtils.isEmpty(targetUrl)) {
            finish();
        } else {
            // The analytics screen is chosen from targetUrl before loading starts.
            applyLoadUrl(targetUrl);
            openScreenForUrl();
            webView.setUrlToCheck(targetUrl);
            // Loads the new URL
            webView.loadUrl(targetUrl);
        }
    }

    /**
     * 現在のURLに応じて計測画面を設定
     */
    private void openScreenForUrl() {
        // The exact point use history URL is checked first, so it wins over the detail lists. Any
        // URL that matches nothing is tracked as the generic contents screen.
        if (targetUrl.equals(getString(R.string.point_use_history_site_url))) {
            // ポイント利用履歴
            isPointHistory = true;
            setAnalyticsScreenTracked(AnalyticsScreen.POINT_HISTORY);
        } else if (matchesUrl(pointDetailUrls, targetUrl)) {
            // ポイント明細
            setAnalyticsScreenTracked(AnalyticsScreen.POINT_DETAIL);
        } else if (matchesUrl(rankDetailUrls, targetUrl)) {
            // ランク明細
            setAnalyticsScreenTracked(AnalyticsScreen.RANK_DETAIL);
        } else {
            setAnalyticsScreenTracked(AnalyticsScreen.CONTENTS_WEB_VIEW);
        }
    }
}
