package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.net.Uri;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.BaseMessageApiJsonModel;

import java.net.HttpURLConnection;

import app.util.AppLogger;
import http.HttpRequest;
import session.UserSession;

/**
 * Base of the app's API tasks that answer with a {@code status}/{@code error_info} body
 * ({@link BaseMessageApiJsonModel}) and a result code in {@link #mApiResultCode}; used as it is
 * for the favorite status update of a coupon or a store.
 * <p>
 * A first attempt may lead to an auth check ({@link #needAuthCheck()}); the retry made after the
 * check carries its status and result, and when the check found no authenticated user the
 * request is not sent and the result is {@link ApiResultCode#ERR_USER_UN_AUTHENTICATED}.
 */
public class ApiAsyncTask extends ApiHttpTask {

    private static final String TAG = "dpoint " + ApiAsyncTask.class.getSimpleName();

    /** API path of the favorite status update. */
    private static final String PATH_FAVORITE_UPDATE = "/favorite/update";
    /** Value of {@code status} for a request the server carried out. */
    private static final int STATUS_OK = 1;

    /** Result of the API; ERR_OTHER until the request has finished. */
    protected ApiResultCode mApiResultCode = ApiResultCode.ERR_OTHER;
    /** Parsed response body, null when none could be read. */
    protected BaseMessageApiJsonModel mParsedJson;
    /** True when an unauthenticated result of this task may start an auth check. */
    protected boolean mNeedAuthCheck;

    private final Class<? extends BaseMessageApiJsonModel> mResponseType;
    private final boolean mIsRetry;
    private final int mAuthStatus;
    private final boolean mAuthResult;

    /**
     * Favorite status update of a coupon or a store (first attempt).
     *
     * @param context      calling context
     * @param couponId     coupon ID, null for a store
     * @param storeId      store ID, null for a coupon
     * @param favoriteFlag 1 to register the favorite, 0 to remove it
     */
    public ApiAsyncTask(final Context context, final String couponId, final String storeId, final int favoriteFlag) {
        this(context, url(context, PATH_FAVORITE_UPDATE), favoriteParams(couponId, storeId, favoriteFlag),
                HttpRequest.Method.POST, BaseMessageApiJsonModel.class, false, 0, true);
    }

    /**
     * Favorite status update of a coupon or a store, retried after an auth check.
     *
     * @param context      calling context
     * @param couponId     coupon ID, null for a store
     * @param storeId      store ID, null for a coupon
     * @param favoriteFlag 1 to register the favorite, 0 to remove it
     * @param authStatus   status reported by the auth check
     * @param authResult   false when the auth check found no authenticated user
     */
    public ApiAsyncTask(final Context context, final String couponId, final String storeId, final int favoriteFlag,
                        final int authStatus, final boolean authResult) {
        this(context, url(context, PATH_FAVORITE_UPDATE), favoriteParams(couponId, storeId, favoriteFlag),
                HttpRequest.Method.POST, BaseMessageApiJsonModel.class, true, authStatus, authResult);
    }

    /**
     * @param context      calling context
     * @param url          request URL (with the query for GET)
     * @param body         form body for POST, null for GET
     * @param method       HTTP method
     * @param responseType model the response body is parsed into
     * @param isRetry      true for the attempt made after an auth check
     * @param authStatus   status reported by the auth check
     * @param authResult   false when the auth check found no authenticated user
     */
    protected ApiAsyncTask(final Context context, final String url, final String body, final HttpRequest.Method method,
                           final Class<? extends BaseMessageApiJsonModel> responseType,
                           final boolean isRetry, final int authStatus, final boolean authResult) {
        super(context, url, body, method);
        mContentType = "application/x-www-form-urlencoded; charset=UTF-8";
        mResponseType = responseType;
        mIsRetry = isRetry;
        mAuthStatus = authStatus;
        mAuthResult = authResult;
        mNeedAuthCheck = needAuthCheck();
        final UserSession session = UserSession.getInstance();
        mCookie = session != null ? session.getAuthCookie() : null;
    }

    /**
     * @param context calling context
     * @param path    API path
     * @return the URL of the path on the app's API server
     */
    protected static String url(final Context context, final String path) {
        return context.getString(R.string.api_message_base_url) + path;
    }

    private static String favoriteParams(final String couponId, final String storeId, final int favoriteFlag) {
        final Uri.Builder builder = new Uri.Builder();
        if (couponId != null) {
            builder.appendQueryParameter("coupon_id", couponId);
        }
        if (storeId != null) {
            builder.appendQueryParameter("store_id", storeId);
        }
        builder.appendQueryParameter("favorite_flg", String.valueOf(favoriteFlag));
        return builder.build().getEncodedQuery();
    }

    /**
     * Whether this attempt may start an auth check when the API answers that the user is not
     * authenticated: only a first attempt may, so at most one check is made per request.
     *
     * @return true for a first attempt
     */
    protected boolean needAuthCheck() {
        return !mIsRetry;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        if (mIsRetry && !mAuthResult) {
            AppLogger.debug(TAG, "not authenticated, authStatus:" + mAuthStatus);
            mApiResultCode = ApiResultCode.ERR_USER_UN_AUTHENTICATED;
            return null;
        }
        return super.doInBackground(voids);
    }

    @Override
    protected void onHttpResultOK(final HttpURLConnection connection) {
        super.onHttpResultOK(connection);
        mParsedJson = parseJson(connection, mResponseType);
        if (mParsedJson == null || !mParsedJson.isValid()) {
            mApiResultCode = ApiResultCode.ERR_RESPONSE_PARSE_NG;
        } else if (mParsedJson.getStatus() == STATUS_OK) {
            mApiResultCode = ApiResultCode.API_RESULT_OK;
        } else {
            mApiResultCode = ApiResultCode.fromCode(mParsedJson.getErrorInfo());
        }
    }

    @Override
    protected void onHttpResultNG(final int httpStatusCode) {
        super.onHttpResultNG(httpStatusCode);
        if (httpStatusCode == HTTP_RESULT_NO_RESPONSE) {
            mApiResultCode = ApiResultCode.ERR_TIME_OUT;
        } else if (httpStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            mApiResultCode = ApiResultCode.ERR_USER_UN_AUTHENTICATED;
        } else {
            mApiResultCode = ApiResultCode.ERR_INTERNAL_SYSTEM;
        }
    }
}
