/*
 * Sends the viewing history for one push content ID and frame ID to the recommendation server.
 * startViewingHistoryUpload packs both IDs into an intent for this service. onHandleIntent reads
 * the stored history for them from RecommendDao and passes it to postViewingHistory. That method
 * sends the history as a GET request carrying the WebView cookies for the URL and logs the result.
 */
package com.ixvano.android.dpoint.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.RecommendDao;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.NetworkUtils;
import util.PushRequestClient;
import http.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class UserViewingHistoryService extends IntentService {
    private static final String TAG = UserViewingHistoryService.class.getSimpleName();

    private static final String KEY_PUSH_CID = "KEY_PUSH_CID";
    private static final String KEY_FRAME_ID = "KEY_FRAME_ID";

    /**
     * Either ID may be null; it is passed unchanged to the database query.
     */
    public static void startViewingHistoryUpload(Context context, String cid, String frameId) {
        final Intent intent = new Intent(context, UserViewingHistoryService.class);
        intent.putExtra(KEY_PUSH_CID, cid);
        intent.putExtra(KEY_FRAME_ID, frameId);

        context.startService(intent);
    }

    public UserViewingHistoryService() {
        super(UserViewingHistoryService.class.getName());
    }

    private void postViewingHistory(String url, String history) throws IOException {
        final Context context = getApplicationContext();
        final HttpRequest httpRequestConfig = new HttpRequest();
        String message = "Failed to fetch data";

        // When offline, or when the query found no history (null or empty), the method returns
        // without sending a request or writing a log line.
        if (context == null || !NetworkUtils.isNetworkAvailable(context) || TextUtils.isEmpty(history)) {
            return;
        }

        httpRequestConfig.setUrl(url);
        // The whole history string becomes the value of a single parameter named params.
        httpRequestConfig.setParams("params=" + history);
        httpRequestConfig.setMethod(HttpRequest.Method.GET);
        // The cookies that CookieManager holds for this URL are attached, so the request carries
        // the same session as the app's WebViews.
        httpRequestConfig.setCookie(CookieManager.getInstance().getCookie(url));

        final HttpURLConnection connection = PushRequestClient.openConnection(context, httpRequestConfig);
        try {
            // Any status other than 200 keeps the failure message. disconnect runs even if
            // getResponseCode throws.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 成功時は送信した履歴を出力する
                message = history;
            }
        } finally {
            connection.disconnect();
        }

        AppLogger.info(TAG, message);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();

        if (intent == null) {
            return;
        }

        final String baseUrl = context.getString(R.string.user_recommend_url);
        final String cid = intent.getStringExtra(KEY_PUSH_CID);
        final String frameId = intent.getStringExtra(KEY_FRAME_ID);
        String viewingHistory = null;

        try {
            viewingHistory = DatabaseExecutor.executeQuery(this, new DatabaseExecutor.DatabaseCallback<String>() {
                public String query(SQLiteDatabase openDatabase) {
                    return new RecommendDao().queryHistory(openDatabase, cid, frameId);
                }

                @Override
                public String process(SQLiteDatabase openDatabase) {
                    return query(openDatabase);
                }
            });

            postViewingHistory(baseUrl, viewingHistory);
        } catch (IOException e) {
            // Only the IOException from postViewingHistory reaches this catch, and its details are
            // not logged.
            AppLogger.info(TAG, "Fail to request user viewing history");
        }
    }
}
