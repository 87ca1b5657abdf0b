/*
 * Runs an authentication handshake in the background. It sends the first connection with an
 * optional auth token, then follows HTTP 301/302/303 redirects itself and checks each target's
 * certificate status over OCSP before connecting to it. When custom tabs are enabled and bound,
 * the first redirect target opens in a browser tab through CustomTabsAuthActivity. The worker
 * thread then blocks on a one-slot queue until that activity broadcasts the returned URI back. The
 * final non-redirect connection, or the redirect at which the flow was interrupted, becomes the
 * result connection and may be passed to a RedirectInformationListener; as a DonePipe the task can
 * be chained after a token-producing promise.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.AppLogger;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ixvano.android.ocsplib.OcspUtil;
import com.ixvano.android.ocsplib.exception.OcspParameterException;
import com.ixvano.android.ocsplib.exception.OcspRequestException;
import com.ixvano.android.ocsplib.exception.OcspResponseException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jdeferred.DonePipe;
import org.jdeferred.Promise;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ConnectAuthTask extends AbstractAuthTask implements DonePipe<String, String, Throwable, Integer> {

    /**
     * Used in milliseconds as both the connect and read timeout of each redirect connection opened
     * by getHttpsUrlConnect.
     */
    private static final int CONN_TIME_OUT = 30000; // time out
    private static final String REQUEST_HEADER_KEY_CONTENT_TYPE = "content-type";
    private static final String REQUEST_HEADER_VALUE_CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    private static final String REQUEST_METHOD_GET = "GET";
    private static final String REQUEST_METHOD_POST = "POST";
    private static final String DELIMITER_FORM_KEY_VALUE = "=";
    private static final String URLENCODE_CHARSET = "UTF-8";
    public static final String EXTRA_RESPONSE_URI = "com.ixvano.android.openidsdk.auth.RESPONSE_URI";
    public static final String EXTRA_USER_CANCELED = "com.ixvano.android.openidsdk.auth.USER_CANCELED";

    public static final String ACTION_CUSTOMTAB_RESULT = "com.ixvano.android.openidsdk.auth.action.CUSTOMTAB_RESULT";

    /**
     * Sent with the first request only; getRedirectResult sets it to null once attached, so later
     * redirect hops go without it. pipeDone may replace it before the task runs.
     */
    private String authToken;
    private boolean mUseCustomTabs;
    /**
     * When true the token goes into a request header; otherwise it is sent as an authotp query
     * parameter for GET or as a form body for POST.
     */
    private final boolean mIsSetTokenParameterInExternalHeader;

    // URL when redirect complete.
    private String redirectTarget;
    private CustomTabResultReceiver mCustomTabResultReceiver;
    private CustomTabsCtrl mCustomTabsCtrl = null;

    // if interrupt redirect immediately.
    private boolean mInterruptRedirect;

    // callback when  redirect response occur.
    private RedirectInformationListener mRedirectInformationListener;

    /**
     * Capacity one: carries the single result Intent from the broadcast receiver on the main
     * thread to the worker thread waiting in doInBackgroundSafe.
     */
    private BlockingQueue<Intent> resultQueue = new ArrayBlockingQueue<Intent>(1);

    protected ConnectAuthTask(Context context, HttpURLConnection connection, String tokenHeaderKey, String tokenHeaderValue, int connectTimeout, int readTimeout) {
        this(context, connection, tokenHeaderKey, tokenHeaderValue, connectTimeout, readTimeout, null);
    }

    public ConnectAuthTask(Context context, HttpURLConnection connection, String tokenHeaderKey, String tokenHeaderValue, int connectTimeout, int readTimeout, String authToken) {
        this(context, connection, tokenHeaderKey, tokenHeaderValue, connectTimeout, readTimeout, authToken, false);
    }

    public ConnectAuthTask(Context context, HttpURLConnection connection, String tokenHeaderKey, String tokenHeaderValue, int connectTimeout, int readTimeout, String authToken,
            boolean useCustomTabs) {
        this(context, connection, tokenHeaderKey, tokenHeaderValue, connectTimeout, readTimeout, authToken, useCustomTabs, true);
    }

    /**
     * Full constructor. The shorter ones default to no token, no custom tabs and header-based
     * token sending. If the custom tabs service cannot be bound, the task falls back to following
     * every redirect itself.
     */
    public ConnectAuthTask(Context context, HttpURLConnection connection, String tokenHeaderKey, String tokenHeaderValue, int connectTimeout, int readTimeout,
            String authToken, boolean useCustomTabs, boolean isSetTokenParameterInExternalHeader) {
        super(context, connection, tokenHeaderKey, tokenHeaderValue, connectTimeout, readTimeout);
        this.authToken = authToken;
        this.mUseCustomTabs = useCustomTabs;
        this.mIsSetTokenParameterInExternalHeader = isSetTokenParameterInExternalHeader;
        if (useCustomTabs) {
            mCustomTabsCtrl = new CustomTabsCtrl(context);
            // custom tabs are not used when the service cannot be bound.
            if (!mCustomTabsCtrl.bindCustomTabService()) {
                this.mUseCustomTabs = false;
            }
        }
    }

    /**
     * Receives ACTION_CUSTOMTAB_RESULT broadcasts from CustomTabsAuthActivity and queues them for
     * the waiting worker thread; put blocks if a result is already queued, because the queue holds
     * one entry.
     */
    public class CustomTabResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug("called.");
            try {
                resultQueue.put(intent);
            } catch (InterruptedException e) {
                // When Interrupted just ignore it.
            }
        }
    }

    /**
     * Called on the worker thread from getRedirectResult. The return value of onFinalConnection
     * decides cleanup there: true lets the connection be disconnected, false keeps it open as the
     * result connection.
     */
    public interface RedirectInformationListener {
        boolean onFinalConnection(HttpURLConnection connection);

        void onRedirect(HttpURLConnection connection);
    }

    /**
     * Returns redirectTarget only when the chain was interrupted; every other path returns null,
     * with setDetailCode, setException and the result connection describing the outcome. Progress
     * values are raised by 40 when a token header key is set (40, 60, 80 instead of 0, 20, 40)
     * before both paths reach 90 and 100.
     */
    @Override
    public String doInBackgroundSafe(Void... params) {

        AppLogger.debug("called.");
        if(mUseCustomTabs) {
            // register broadcast receiver for result of custom tabs activity.
            IntentFilter intentFilter = new IntentFilter(ACTION_CUSTOMTAB_RESULT);
            mCustomTabResultReceiver = new CustomTabResultReceiver();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mCustomTabResultReceiver, intentFilter);
        }
        // A header key without a token means the preceding token step produced nothing, so no
        // request is made.
        if(mTokenHeaderKey != null && authToken == null) {
            // failed to get auth token.
            AppLogger.debug("Not get auth token.");
            return null;
        }

        try {

            if(isCancelled()) return null;
            // Start the connection.
            publishProgress( (mTokenHeaderKey != null)?40:0 );

            // mFirstConnection comes from the superclass; a null value is reported with detail
            // code 9041.
            HttpURLConnection firstConn = mFirstConnection;

            if(isCancelled()) return null;

            publishProgress( (mTokenHeaderKey != null)?60:20 );

            if(null == firstConn) {
                this.setDetailCode(9041);
                return null;
            }
            // Reset so a leftover interrupt does not stop the new run; interruptRedirect can set
            // it again while redirect responses are handled.
            mInterruptRedirect = false;
            // get first result
            boolean redirectResult = getRedirectResult(firstConn);
            if (redirectResult && !mInterruptRedirect) {

                // connection is established.
                publishProgress((mTokenHeaderKey != null)?80:40);
                if(mUseCustomTabs) {
                    // Without a connected custom tabs client this block is skipped, and the
                    // redirect chain is followed directly from the first Location.
                    if (mCustomTabsCtrl.getCustomTabsClient() != null) {
                        Intent customTabsIntent = mCustomTabsCtrl.getCustomTabsIntent(Uri.parse(redirectTarget));
                        CustomTabsAuthActivity.launch(mContext, customTabsIntent);
                        // Blocks the worker thread for up to 30 minutes. On timeout the tab is
                        // closed through the activity and the task fails with detail code 9081.
                        Intent result = resultQueue.poll(30, TimeUnit.MINUTES);
                        if (result == null) {
                            CustomTabsAuthActivity.launchForCloseCustomTabs(mContext);
                            // Error. if tabs did not return result.
                            this.setDetailCode(9081);
                            return null;
                        }
                        String returnUri = result.getStringExtra(EXTRA_RESPONSE_URI);
                        // A cancel broadcast carries EXTRA_USER_CANCELED but no response URI, so
                        // it ends here.
                        if (TextUtils.isEmpty(returnUri)) {
                            // no response uri, e.g. canceled by the user.
                            this.setDetailCode(9081);
                            return null;
                        }
                        // The URI the browser was sent back to replaces the target, and the loop
                        // below continues from it.
                        redirectTarget = returnUri;
                    }
                }
                // Loop that follows the redirects
                while (redirectResult && !mInterruptRedirect) {

                    // check certificate if has expired ssl certificate
                    if(!checkExpireSsl(mContext, redirectTarget)) {
                        // has expired ssl.
                        this.setDetailCode(9041);
                        AppLogger.debug("REVOKED_EXPIRE");
                        return null;
                    }
                    AppLogger.debug("NOT_REVOKED_EXPIRE");

                    HttpURLConnection httpUrlConn = getHttpsUrlConnect(redirectTarget);
                    redirectResult = getRedirectResult(httpUrlConn);

                    // Cancellation is checked only after a hop completes, so a request already in
                    // progress is not cut short.
                    if (isCancelled()) {
                        try {
                            httpUrlConn.disconnect();
                        }catch(Exception e) {
                            AppLogger.debug("cancel case disconnect : " + e );
                        }
                        return null;
                    }
                }
            }
            // progress 90%
            publishProgress(90);
            // An interrupt during a redirect leaves redirectTarget holding that response's
            // Location, which becomes the task result.
            if(mInterruptRedirect) {
                // redirect interrupted.
                return redirectTarget;
            }
            // progress 100%
            publishProgress(100);
            return null;

        } catch (IOException e) {
            this.setDetailCode(9041);
            this.setException(e);
            return null;
        }catch (InterruptedException e) {
            this.setDetailCode(9081);
            this.setException(e);
            return null;
        } finally {
            // Runs on every exit from the try block, including its early returns, so the service
            // binding and the receiver are released.
            if(mUseCustomTabs) {
                mCustomTabsCtrl.unbindCustomTabService();
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCustomTabResultReceiver);
            }

        }
    }

    @Override
    public Promise<String, Throwable, Integer> pipeDone(String authToken) {
        this.authToken = authToken;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return promise();
    }

    /**
     * Returns true only when OcspUtil reports 0 (logged as good) or when an OcspRequestException
     * is thrown. Revoked (1), unknown (2), any other code, response or parameter exceptions and a
     * null context all return false.
     */
    public boolean checkExpireSsl(Context context, String targetUrl){
        AppLogger.debug("called.");
        boolean IssueResult = false;

        try {
            if(context != null) {

                Context applicationContext = context.getApplicationContext();
                if(applicationContext != null) {
                    // initialize.
                    OcspUtil.init(applicationContext);
                    int ocspresult = OcspUtil.verifyUrl(targetUrl,true);
                    AppLogger.debug("OcspUtil.verifyUrl:" + ocspresult);
                    switch(ocspresult){
                        case 0:
                            AppLogger.debug("STATUS_GOOD");
                            IssueResult = true;
                            break;
                        case 2:
                            AppLogger.debug("STATUS_UNKNOWN");
                            break;
                        case 1:
                            AppLogger.debug("STATUS_REVOKED");
                            break;
                        default:
                            AppLogger.debug("DEFAULT_RESULT");
                            break;
                    }

                } else {
                    AppLogger.debug("context.applicationContext is null");
                }
            } else {
                AppLogger.debug("context is null");
            }

        } catch (OcspResponseException e) {
            AppLogger.debug("Ocsp Response Exception");
        } catch (OcspRequestException e) {
            AppLogger.debug("Ocsp Request Exception");
            IssueResult = true;
        }catch (OcspParameterException e) {
            AppLogger.debug("Ocsp Parameter Exception");
        }

        return IssueResult;
    }

    /**
     * Returns an unconnected connection instrumented by Firebase Performance with the default
     * method; getRedirectResult later disables automatic redirects on it.
     */
    HttpURLConnection getHttpsUrlConnect(String targetUrl) throws IOException{
        //set Time
        URL url = new URL(targetUrl);
        HttpURLConnection httpUrlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        httpUrlConn.setReadTimeout(CONN_TIME_OUT);
        httpUrlConn.setConnectTimeout(CONN_TIME_OUT);

        return  httpUrlConn;
    }

    /**
     * Writes authotp=<token> as the request body without encoding, so the token must already be
     * URL-encoded. This has to happen before connect, because opening the output stream starts the
     * request.
     */
    HttpURLConnection sendAuthOtpFormParameter(String authOtp, HttpURLConnection httpUrlConn) throws IOException {
        String formParamStr = "authotp" + DELIMITER_FORM_KEY_VALUE + authOtp;
        httpUrlConn.addRequestProperty(REQUEST_HEADER_KEY_CONTENT_TYPE, REQUEST_HEADER_VALUE_CONTENT_TYPE_FORM);
        try( OutputStream outputStream = httpUrlConn.getOutputStream()) {
            outputStream.write(formParamStr.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        }
        return httpUrlConn;
    }

    /**
     * Query parameters cannot be added to an existing HttpURLConnection, so a new one is opened on
     * the extended URL and the timeouts, doInput, method and redirect flag are copied; request
     * headers set on the original are not carried over.
     */
    HttpURLConnection addAuthOtpQueryParameter(String authOtp, HttpURLConnection httpUrlConn) throws IOException{
        // add query parameters.
        // already encoded. decode.
        String decodedAuthOtp = URLDecoder.decode(authOtp, URLENCODE_CHARSET);
        // Decoding first avoids double encoding, because appendQueryParameter encodes again: a%2Bb
        // decodes to a+b and is sent as a%2Bb, not a%252Bb.
        Uri uri= Uri.parse(httpUrlConn.getURL().toString()).buildUpon().appendQueryParameter("authotp", decodedAuthOtp).build();
        String uriStr = uri.toString();
        URL url = new URL(uriStr);
        // new connection with the settings of the original one.
        HttpURLConnection newConn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
        newConn.setReadTimeout(httpUrlConn.getReadTimeout());
        newConn.setConnectTimeout(httpUrlConn.getConnectTimeout());
        newConn.setDoInput(httpUrlConn.getDoInput());
        newConn.setRequestMethod(httpUrlConn.getRequestMethod());
        newConn.setInstanceFollowRedirects(httpUrlConn.getInstanceFollowRedirects());
        return newConn;
    }

    /**
     * Sends the request and returns true for 301, 302 or 303, storing Location in redirectTarget.
     * Any other status, error codes included, becomes the result connection and returns false. The
     * connection is disconnected on exit unless it became the result and the listener, if any,
     * returned false from onFinalConnection.
     */
    boolean getRedirectResult(HttpURLConnection httpUrlConn) throws IOException {

        // true while the connection is handed over and must stay open.
        boolean keepConnection = false;

        try {
            // Redirects are followed manually by doInBackgroundSafe so that each hop gets an OCSP
            // check and listener callbacks.
            httpUrlConn.setInstanceFollowRedirects(false);
            if (mTokenHeaderKey != null && authToken != null) {
                if(this.mIsSetTokenParameterInExternalHeader) {
                    // set header.
                    httpUrlConn.setRequestProperty(mTokenHeaderKey, authToken);
                    // Clearing the token keeps it on the first request only.
                    authToken = null;
                } else {
                    // add Parameter
                    if (httpUrlConn.getRequestMethod().equals(REQUEST_METHOD_GET)) {

                        // From here the local variable refers to the replacement connection, so
                        // connect, cleanup and the result all use it, and the caller's connection
                        // is never connected.
                        httpUrlConn = addAuthOtpQueryParameter(authToken, httpUrlConn);
                        authToken = null;

                    } else if (httpUrlConn.getRequestMethod().equals(REQUEST_METHOD_POST)) {

                        httpUrlConn = sendAuthOtpFormParameter(authToken, httpUrlConn);
                        authToken = null;
                    }
                    else {
                        AppLogger.debug("Invalid Http Request Method.");
                        this.setDetailCode(9044);
                        // The finally block still runs and disconnects this unused connection.
                        return false;
                    }
                }
            }

            try {
                httpUrlConn.connect();
            } catch (IOException e) {
                // Connect failures are recorded rather than thrown, so the caller just sees false
                // and stops following redirects.
                this.setDetailCode(9041);
                this.setException(e);
                return false;
            }

            int responseCode = httpUrlConn.getResponseCode();
            AppLogger.debug("response status code:" + responseCode);

            switch (responseCode) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:

                    redirectTarget = httpUrlConn.getHeaderField("Location");
                    AppLogger.debug("redirect url : " + redirectTarget);
                    if(mRedirectInformationListener != null) {
                        mRedirectInformationListener.onRedirect(httpUrlConn);
                    }
                    // An interrupt set before or during onRedirect keeps this redirect response as
                    // the result instead of following it.
                    if(mInterruptRedirect) {
                        // interrupt redirect
                        keepConnection = true;
                        this.setResultConnection(httpUrlConn);
                        if(mRedirectInformationListener != null) {
                            // the listener may take over the connection.
                            keepConnection = !mRedirectInformationListener.onFinalConnection(httpUrlConn);
                        }
                    }
                    return true;
                default:
                    keepConnection = true;
                    this.setResultConnection(httpUrlConn);
                    if(mRedirectInformationListener != null) {
                        keepConnection = !mRedirectInformationListener.onFinalConnection(httpUrlConn);
                    }
                    return false;
            }
        } finally {
            if(httpUrlConn != null && !keepConnection) {
                httpUrlConn.disconnect();
            }
        }
    }

    /**
     * Checked after each redirect response, so setting it inside onRedirect stops the chain at
     * that response.
     */
    public void interruptRedirect(boolean interrupt) {
        AppLogger.debug("called.");
        this.mInterruptRedirect = interrupt;
    }

    /**
     * Also clears any pending interrupt, so call this before interruptRedirect.
     */
    public void setRedirectInformationListener(RedirectInformationListener listener) {
        mRedirectInformationListener = listener;
        mInterruptRedirect = false;
    }
}
