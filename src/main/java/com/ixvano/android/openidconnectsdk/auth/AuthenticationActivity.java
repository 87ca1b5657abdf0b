/*
 * Runs an OpenID Connect authorization-code request inside an activity. On a fresh launch it
 * validates the caller's request parameters, fills in default endpoints, builds an AuthRequest
 * with extra query parameters and chooses browser or WebView options. On recreation it restores
 * that request from the saved bundle instead. The overridden hooks supply the request and redirect
 * URIs, attach tracking data, add a one-time token and turn cancel, error, DAC error and other
 * responses into a stored auth state or error code. The shared tracker collects exception details
 * along every failure path.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import auth.manager.AuthorizationManager;

public class AuthenticationActivity extends AuthenticationBaseActivity {
	private static final String TAG = "AuthenticationActivity";
	/**
	 * Set by onCreateByGetAuthCode or restoreInstanceState and replaced by handleOneTimeToken; it
	 * stays null when validation fails, and most hooks below dereference it.
	 */
	private AuthRequest authRequest;
	/**
	 * True when startOptions bit 1 is set and false when bit 4 is set; saved under
	 * IS_SET_USER_AGENT and passed on to the WebView intent.
	 */
	private boolean userAgentSet = false;

	/**
	 * 認証フロー開始APIログ送信処理。
	 *
	 * @param params 認証リクエストパラメータ
	 */
	private void sendApiStart(AuthorizationManager.AuthRequestParams params) {
		AppLogger.infoArg(TAG, "sendApiStart", params);
		// The event is sent only when a tracker exists; with null params it goes out without
		// request parameters. On a fresh launch this runs before any validation, so a request that
		// is rejected later still produces a start event.
		if (tracker != null) {
			EventSender apiStart = new EventSender(tracker, EventSender.EventType.API_START);
			if (params!=null) {
				params.addApiParameters(apiStart, tracker);
			}
			apiStart.sendEvent(this);
		}
		AppLogger.errorArg(TAG, "sendApiStart", this);
	}

	@Override
	protected Uri getRedirectUri() {
		return authRequest.redirectUri;
	}

	@Override
	protected Uri getRequestUri() {
		return authRequest.buildRequestUri();
	}

	@Override
	protected int handleAuthCancelResponse() {
		AppLogger.infoArg(TAG, "handleAuthCancelResponse", this);
		// The base result is returned unchanged; this override only records a CANCELED state with
		// no authorization result.
		int result = super.handleAuthCancelResponse();
		AuthorizationError authException = AuthorizationError.CANCELED;
		RpCookieManager.getInstance(this).prepareAuthState(null, authException);
		AppLogger.errorPair(TAG, "handleAuthCancelResponse", this, result);
 		return result;
	}

	@Override
	protected int handleAuthErrorResponse(Uri authResult) {
		AppLogger.infoArg(TAG, "handleAuthErrorResponse", this);
		int result = super.handleAuthErrorResponse(authResult);
		// Unlike the cancel and DAC cases, which use fixed errors, the error kind here is parsed
		// from the redirect URI itself.
		AuthorizationError authException = AuthorizationError.fromUri(authResult);
        RpCookieManager.getInstance(this).prepareAuthState(null, authException);
		AppLogger.errorPair(TAG, "handleAuthErrorResponse", this, result);
        return result;
	}

	@Override
	protected int handleOtherResponse(Uri authResult) {
		AppLogger.infoArg(TAG, "handleAuthSuccessResponse", this);
		try {
			AuthorizationResult authResponse = AuthorizationResult.fromUri(authResult);
			// The response state must equal the state of the request that was sent; a missing
			// request or null state also counts as a mismatch. For example, request state "abc"
			// with response "abd" returns STATE_MISMATCH.code and stores no result.
			if (authRequest == null || authRequest.state == null || !authRequest.state.equals(authResponse.state)) {
				AuthorizationError authException = AuthorizationError.STATE_MISMATCH;
				RpCookieManager.getInstance(this).prepareAuthState(null, authException);
				AppLogger.errorPair(TAG, "handleAuthSuccessResponse", this, authException.code);
				return authException.code;
			}
			RpCookieManager.getInstance(this).prepareAuthState(authResponse, null);
		} catch (RuntimeException e) {
			AppLogger.warnException(TAG, "handleAuthSuccessResponse", this, e);
			AppLogger.errorPair(TAG, "handleAuthSuccessResponse", this, -999);
			RpCookieManager.getInstance(this).setErrorCode(-918);
			if (tracker != null) {
				tracker.setException(e);
				tracker.setMethodName("handleAuthSuccessResponse");
				tracker.setDetailedErrorCode(-918);
			}
			return -999;
		}
		AppLogger.errorPair(TAG, "handleAuthSuccessResponse", this, 0);
		// Zero means success; the parsed result was stored with a null error just above.
		return 0;
	}

	@Override
	protected int handleDacErrorResponse(Uri authResult) {
		AppLogger.infoArg(TAG, "handleDacErrorResponse", this);
		int result = super.handleDacErrorResponse(authResult);
		AuthorizationError authException = AuthorizationError.DAC_ERROR;
		RpCookieManager.getInstance(this).prepareAuthState(null, authException);
		AppLogger.errorPair(TAG, "handleDacErrorResponse", this, result);
 		return result;
	}

	@Override
	protected void restoreSubclassState(Bundle savedInstanceState) {
		AppLogger.infoArgs(TAG, "onCreateMain", this, savedInstanceState);
		Intent launchIntent = getIntent();
		// A launch intent carrying errorCode finishes at once with that code and builds no
		// request; the default 0 is never used because hasExtra is checked first.
		if (launchIntent.hasExtra("errorCode")) {
			finishWithResult(launchIntent.getIntExtra("errorCode", 0));
		} else {
			// The tracker is created only on a fresh start, and before onCreateByGetAuthCode, so
			// that sendApiStart and the validation failures can record into it.
			if (savedInstanceState == null) {
				tracker = EventSender.newDacGetAuthCode(EventSender.EventType.API_END);
			}
			onCreateByGetAuthCode(launchIntent, savedInstanceState);
		}
		AppLogger.errorArg(TAG, "onCreateMain", this);
	}

	@Override
	protected void onResumeAuthentication() {
		AppLogger.infoArg(TAG, "onResumeMain", this);
		handleAuthenticationState();
		AppLogger.errorArg(TAG, "onResumeMain", this);
	}

	@Override
	protected void addIdAppExtras(Intent idAppIntent) {
		AppLogger.infoArgs(TAG, "putExtraToStartIdAppIntent", this, idAppIntent);
		// The ID app receives the auth type, the full request URI as a string and the service key,
		// so authRequest must already be built.
		idAppIntent.putExtra("AUTH_TYPE", authRequest.clientConfig.authType);
		idAppIntent.putExtra("REQUEST_URI", authRequest.buildRequestUri().toString());
		idAppIntent.putExtra("SERVICE_KEY", authRequest.clientConfig.serviceKey);
		AppLogger.errorArg(TAG, "putExtraToStartIdAppIntent", this);
	}

	@Override
	protected void putExtraToWebViewIntent(Intent intent) {
		AppLogger.infoArg(TAG, "putExtraToWebViewIntent", this);
		super.putExtraToWebViewIntent(intent);
		intent.putExtra("isSetUserAgent", userAgentSet);
		AppLogger.errorArg(TAG, "putExtraToWebViewIntent", this);
	}

	@Override
	protected void restoreInstanceState(Bundle savedInstanceState) {
		AppLogger.infoArgs(TAG, "restoreInstanceState", this, savedInstanceState);
		super.restoreInstanceState(savedInstanceState);
		// A missing key yields null. If that, or a malformed string, makes parsing throw
		// JSONException or NullPointerException, -908 is stored and the activity finishes with
		// -999.
		String authRequestString = savedInstanceState.getString("authRequest", null);
		try {
            authRequest = AuthRequest.fromJsonString(authRequestString);
        } catch (JSONException|NullPointerException e) {
            AppLogger.warnException(TAG, "restoreInstanceState", this, e);
            RpCookieManager.getInstance(this).setErrorCode(-908);
			if (tracker !=null) {
				tracker.setException(e);
				tracker.setMethodName("restoreInstanceState");
				tracker.setDetailedErrorCode(-908);
			}
            finishWithResult(-999);
        }
		// Read even when the request could not be restored.
		userAgentSet = savedInstanceState.getBoolean("IS_SET_USER_AGENT", false);
		AppLogger.errorArg(TAG, "restoreInstanceState", this);
	}

	@Override
	protected boolean handleOneTimeToken(String authOtp) {
		AppLogger.infoArgs(TAG, "setAuthOtpParameter", this, authOtp);
		boolean result;
		try {
			// The token is added by a round trip through JSON: serialize the request, put the
			// decoded token into its additionalParameters object and rebuild. For example, "a%2Bb"
			// is stored as "a+b". On any exception authRequest keeps its old value and false is
			// returned.
			JSONObject intentJson = authRequest.toJsonObject();
			intentJson.put("additionalParameters",
					intentJson.getJSONObject("additionalParameters")
							.put("authotp", URLDecoder.decode(authOtp, "UTF-8")));
			authRequest = AuthRequest.fromJson(intentJson);
			result = true;
		} catch (JSONException | UnsupportedEncodingException e) {
			AppLogger.warnException(TAG, "setAuthOtpParameter", this, e);
			if (tracker != null) {
				tracker.setException(e);
				tracker.setMethodName("setAuthOtpParameter");
			}
			result = false;
		}
		AppLogger.errorArg(TAG, "setAuthOtpParameter", this);
		return result;
	}

	@Override
	protected void addConnectionEndTrackingData(Uri authResult, EventSender apiSession) {
		AppLogger.infoArgs(TAG, "addConnectionEndParameter", authResult, apiSession);
		// Tags the result URI's parameters as AUTHORIZATION data on the session event.
		apiSession.addQueryParams(authResult, EventSender.ConnectionParamType.AUTHORIZATION);
		AppLogger.errorArg(TAG, "addConnectionEndParameter", this);
	}

	@Override
	protected void handleIdInductionResult(boolean result) {
		AppLogger.infoArgs(TAG, "startGetOtt", this, result);
		// A true result goes on to fetch a one-time token. A false result shows the ID settings
		// induction, unless prompt is none, in which case the in-app browser starts directly.
		if (result) {
			prepareGetOneTimeToken();
		} else if (!getIsPromptNone()) {
			induceIdSettings();
		} else {
			startAuthenticationInAppBrowser();
		}
		AppLogger.errorArg(TAG, "startGetOtt", this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.infoArgs(TAG, "onSaveInstanceState", this, outState);
		super.onSaveInstanceState(outState);
		// Stored under the same "authRequest" key that restoreInstanceState reads back.
		outState.putString("authRequest", authRequest.toJsonString());
		outState.putBoolean("IS_SET_USER_AGENT",userAgentSet);
		AppLogger.errorArg(TAG, "onSaveInstanceState", this);
	}

	@Override
	protected void addStartTrackingData(EventSender apiSession) {
		AppLogger.infoArg(TAG, "addConnectionStartParameter", apiSession);
		authRequest.addStartParameters(apiSession, tracker);
		AppLogger.errorArg(TAG, "addConnectionStartParameter", this);
	}

	@Override
	protected boolean isAuthenticationInProgress() {
		AppLogger.infoArg(TAG, "checkHasAuthOtp", this);
		// Progress is inferred only from an authotp entry among the additional parameters. That
		// entry comes from request.authOtp at creation or from handleOneTimeToken.
		boolean result = authRequest.additionalParameters.containsKey("authotp");
		AppLogger.errorPair(TAG, "checkHasAuthOtp", this, result);
		return result;
	}

	/**
	 * アクティビティ起動時の処理(onCreate)。
	 * 認可コード取得。
	 * @param launchIntent 起動時インテント
	 * @param savedInstanceState セーブデータ
	 */
	void onCreateByGetAuthCode(Intent launchIntent, Bundle savedInstanceState) {
		AppLogger.infoArgs(TAG, "onCreateByGetAuthCode", this, launchIntent, savedInstanceState);
		// A fresh launch checks, in this order, network (-17000), restriction (-17001), a null
		// request (-999, detail -902), required fields (-1, detail -100 to -103), https endpoints
		// (-1014) and conflicting start options (-1, detail -104). Each failure finishes and
		// returns before a request is built.
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		} else {
			// 通常起動
			AuthorizationManager.AuthRequestParams request = AppStateChecks.getIntentExtra(launchIntent, "request", AuthorizationManager.AuthRequestParams.class);
			sendApiStart(request);
			// Remove previous config.
			RpCookieManager.cfgUri = null;
			// RedirectActivity hands the redirect to this activity while the state is 1.
			RpCookieManager.setLastAuthState(1);
            // ネットワーク状態チェック
			if (!AppStateChecks.isNetworkAvailable(this)) {
				AppLogger.verboseFormat(TAG, "onCreateByGetAuthCode", -17000);
				finishWithResult(-17000);
				AppLogger.errorArg(TAG, "onCreateByGetAuthCode", this);
				return;
			}

			// 利用制限チェック
			if (AppStateChecks.isRestricted(this)) {
				AppLogger.verboseFormat(TAG, "onCreateByGetAuthCode", -17001);
				finishWithResult(-17001);
				AppLogger.errorArg(TAG, "onCreateByGetAuthCode", this);
				return;
			}

			if (request == null) {
				AppLogger.verboseFormat(TAG, "onCreateByGetAuthCode", -999);
				RpCookieManager.getInstance(this).setErrorCode(-902);
				if (tracker != null) {
					tracker.setErrorMessage("Request is null.");
					tracker.setMethodName("onCreateByGetAuthCode");
					tracker.setDetailedErrorCode(-902);
				}
				finishWithResult(-999);
				AppLogger.errorArg(TAG, "onCreateByGetAuthCode", this);
				return;
			}

			// Empty issuer and endpoint values fall back to defaults. An empty service key or tag
			// becomes "", so the later matches and isEmpty calls never see null.
			String issuer = request.issuer;
			if (TextUtils.isEmpty(issuer)) {
				issuer = "https://config.example/";
			}
			String authorizationEndpointUri = request.authorizationEndpointUri;
			if (TextUtils.isEmpty(authorizationEndpointUri)) {
				authorizationEndpointUri = "https://login.example/cgi8/oidc/v2_0/authorize";
			}
			String tokenEndpointUri = request.tokenEndpointUri;
			if (TextUtils.isEmpty(tokenEndpointUri)) {
				tokenEndpointUri = "https://login.example/cgi8/oidc/v2_0/token";
			}
			String userInfoEndpointUri = request.userInfoEndpointUri;
			if (TextUtils.isEmpty(userInfoEndpointUri)) {
				userInfoEndpointUri = "https://login.example/cgi8/oidc/userinfo";
			}
			String serviceKey = request.serviceKey;
			if (TextUtils.isEmpty(serviceKey)) {
				serviceKey = "";
			}
			String trackerTag = request.tag;
			if (TextUtils.isEmpty(trackerTag)) {
				trackerTag = "";
			}
			// 引数チェック
			if (TextUtils.isEmpty(request.clientId)
					|| TextUtils.isEmpty(request.redirectUri)
					|| TextUtils.isEmpty(request.scope)
					|| !trackerTag.matches("[0-9a-zA-Z]{0,8}")) {
				AppLogger.verboseFormat(TAG, "onCreateByGetAuthCode", -1);
				// The chain repeats the combined condition in the same order, so only the first
				// failing field is reported and the code is never left at 0. For example, an empty
				// clientId together with an empty scope gives -100, a nine-character tag gives
				// -103, and an empty tag passes.
				int detailedErrorCode = 0;
				if (TextUtils.isEmpty(request.clientId)) {
					detailedErrorCode = -100;
				} else if (TextUtils.isEmpty(request.redirectUri)) {
					detailedErrorCode = -101;
				} else if (TextUtils.isEmpty(request.scope)) {
					detailedErrorCode = -102;
				} else if (!trackerTag.matches("[0-9a-zA-Z]{0,8}")) {
					detailedErrorCode = -103;
				}
				RpCookieManager.getInstance(this).setErrorCode(detailedErrorCode);
				if (tracker != null && detailedErrorCode != 0) {
					tracker.setDetailedErrorCode(detailedErrorCode);
				}
				finishWithResult(-1);
				AppLogger.errorArg(TAG, "onCreateByGetAuthCode", this);
				return;
			}

			// 接続先と引数のhttpsチェック
			if (!issuer.startsWith("https") ||
					!authorizationEndpointUri.startsWith("https") ||
					!tokenEndpointUri.startsWith("https") ||
					!userInfoEndpointUri.startsWith("https")) {
				AppLogger.verboseFormat(TAG, "onCreateByGetAuthCode", -1014);
				finishWithResult(-1014);
				AppLogger.errorArg(TAG, "onCreateByGetAuthCode", this);
				return;
			}
			// Bits 1 and 4 both ask for a WebView but set the user agent in opposite ways, so
			// startOptions 5 is rejected with -104.
			if (((request.startOptions & 1) != 0)
					&&
					((request.startOptions & 4) != 0)) {
				AppLogger.verboseFormat(TAG, "onCreateByGetAuthCode", -1);
				RpCookieManager.getInstance(this).setErrorCode(-104);
				if (tracker != null) {
					tracker.setDetailedErrorCode(-104);
				}
				finishWithResult(-1);
				AppLogger.errorArg(TAG, "onCreateByGetAuthCode", this);
				return;
			}

			String authtpl = request.authtpl;
			// Anything other than exactly "SP", including null, becomes "IP", so authtpl is never
			// empty when it is added below.
			if (!"SP".equals(authtpl)) {
				authtpl = "IP";
			}

			setIsPromptNone(request.prompt);

			try {
				// The endpoint configuration is saved before the request is built from it.
				ClientConfig cfg = new ClientConfig(
						Uri.parse(authorizationEndpointUri), Uri.parse(tokenEndpointUri), Uri.parse(userInfoEndpointUri),
						issuer, "", 2, serviceKey);
				RpCookieManager.getInstance(this).saveAuthState(cfg);
				AuthRequest.AuthRequestBuilder builder
						= new AuthRequest.AuthRequestBuilder(
						cfg,
						request.clientId,
						"code",
						Uri.parse(request.redirectUri))
						.setScope(request.scope);
				JSONObject gap = new JSONObject();
				gap.put("package", getApplicationContext().getPackageName());
				gap.put("Tag", trackerTag);
				String app;
				// Without a service key app is "0". Otherwise it comes from queryIdState, stored
				// in the inherited authResult: -11003 or -4001 give "3", 0 with httpStatus 0 gives
				// "1", 0 with any other status gives "2", and anything else gives "0".
				if (TextUtils.isEmpty(serviceKey)) {
					app = "0";
				} else {
					authResult = RpCookieManager.getInstance(this).queryIdState(tracker);
					switch (authResult.errorCode) {
						case -11003:
						case -4001:
							app = "3";
							break;
						case 0:
							if (authResult.httpStatus == 0) {
								app = "1";
							} else {
								app = "2";
							}
							break;
						default:
							app = "0";
							break;
					}
				}
				if (!TextUtils.isEmpty(request.prompt)) {
					builder.setPrompt(request.prompt);
				}

				// extraParameters are added last, so caller extras override same-named entries
				// such as gap or app. A null map makes putAll throw NullPointerException, which
				// the catch below turns into -1.
				Map<String, String> additionalParameters = new HashMap<>();
				if (!TextUtils.isEmpty(request.authif)) {
					additionalParameters.put("authif", request.authif);
				}
				if (!TextUtils.isEmpty(request.idauth)) {
					additionalParameters.put("idauth", request.idauth);
				}
				if (!TextUtils.isEmpty(request.authsp)) {
					additionalParameters.put("authsp", request.authsp);
				}
				if (!TextUtils.isEmpty(request.authiden)) {
					additionalParameters.put("authiden", request.authiden);
				}
				if (! TextUtils.isEmpty(request.uiLocales)) {
					additionalParameters.put("ui_locales", request.uiLocales);
				}
				if (!TextUtils.isEmpty(request.authOtp)) {
					additionalParameters.put("authotp", URLDecoder.decode(request.authOtp, "UTF-8"));
				}
				if (!TextUtils.isEmpty(authtpl)) {
					additionalParameters.put("authtpl", authtpl);
				}
				additionalParameters.put("gap", gap.toString());
				additionalParameters.put("app", app);
				additionalParameters.putAll(request.extraParameters);
				builder.setAdditionalParameters(additionalParameters);
				// Keeps the raw request value, which may be null, rather than the local serviceKey
				// defaulted to "".
				this.serviceKey = request.serviceKey;
				authRequest = builder.build();
				// Bit 1 selects a WebView with a user agent, bit 2 hides the action bar and bit 4
				// selects a WebView without a user agent. For example, startOptions 3 sets
				// isWebView, userAgentSet and hideActionBar.
				if ((request.startOptions & 1) != 0) {
					isWebView = true;
					userAgentSet = true;
				}
				if ((request.startOptions & 2) != 0) {
					hideActionBar = true;
				}
				if ((request.startOptions & 4) != 0) {
					isWebView = true;
					userAgentSet = false;
				}
				// Induction flags start cleared for each new flow.
				doNotAskAgain = false;
				settingsIdPending = false;
				displayingIdInduction = false;
			} catch (NullPointerException|IllegalArgumentException|UnsupportedEncodingException|JSONException e) {
				AppLogger.warnException(TAG, "onCreateByGetAuthCode", this, e);
				if (tracker != null) {
					tracker.setException(e);
					tracker.setMethodName("onCreateByGetAuthCode");
				}
				// The detailed error code is set to 0 while the activity finishes with -1.
				RpCookieManager.getInstance(this).setErrorCode(0);
				finishWithResult(-1);
			}

		}
		AppLogger.errorArg(TAG, "onCreateByGetAuthCode", this);
	}
}
