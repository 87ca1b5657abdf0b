/*
 * AsyncTask that sends one prepared HTTP request on a background thread and only logs the response
 * code; the body is not read. The context is held weakly. The optional latch is counted down when
 * the context is gone and after the request completes or throws IOException, so a thread waiting
 * on it is released on those paths. A missing network makes the request quietly skip.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;

import http.HttpRequest;
import com.ixvano.android.dpoint.util.NetworkUtils;
import util.PushRequestClient;

import app.util.AppLogger;

public class TargetDisplayResultRequestTask extends AsyncTask<Void, Void, Void> {

  private final HttpRequest mInfo;
  private final CountDownLatch mCountDownLatch;
  /**
   * Held weakly so the task does not keep the Context alive; a cleared reference skips the
   * request.
   */
  private final WeakReference<Context> mContextRef;
  private static final String TAG = "dpoint " + TargetDisplayResultRequestTask.class.getSimpleName();

  public TargetDisplayResultRequestTask(final Context context, final HttpRequest info,
      final CountDownLatch latch) {
    mInfo = info;
    mCountDownLatch = latch;
    mContextRef = new WeakReference<>(context);
  }

  @Override
  protected Void doInBackground(final Void... params) {
    final Context context = mContextRef.get();
    if (context == null) {
      AppLogger.info(TAG, "Context is Cleared.");
      if (mCountDownLatch != null) {
        mCountDownLatch.countDown();
      }
      return null;
    }

    try {
      handleActionTargetDisplayResult(context);
    } catch (IOException e) {
      AppLogger.debug(TAG, "Fail to request target display result.");
    }

    if (mCountDownLatch != null) {
      mCountDownLatch.countDown();
    }
    return null;
  }

  /**
   * Returns quietly when there is no network or no connection can be opened. IOException from
   * getResponseCode reaches doInBackground, where it is logged.
   */
  private void handleActionTargetDisplayResult(final Context context) throws IOException {

    if (!NetworkUtils.isNetworkAvailable(context)) {
      return;
    }

    HttpURLConnection connection = PushRequestClient.openConnection(context, mInfo);
    if (connection == null) {
      AppLogger.debug(TAG, "Failed to target display result register request. NullPointerException");
      return;
    }

    try {
      final int responseCode = connection.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        // Params are URL-decoded only to make the log readable.
        AppLogger.debug(TAG, "Result OK. " + URLDecoder.decode(mInfo.getParams(), "UTF-8"));
      } else {
        AppLogger.debug(TAG, "Failed to fetch data:" + responseCode);
      }
    } finally {
      // The connection is released even when reading the response code throws.
      connection.disconnect();
    }
  }
}
