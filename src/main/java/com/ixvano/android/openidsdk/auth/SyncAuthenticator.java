/*
 * Runs an authentication as a blocking call on top of two chained asynchronous tasks:
 * RequestAuthTokenTask runs first, and ConnectAuthTask then runs through an AndroidDeferredManager
 * promise chain. The auth overloads fill in defaults and check the inputs, then runTask builds the
 * tasks and starts the chain. The caller then blocks on a one-slot queue until the done or fail
 * callback stores the outcome in mAuthResult and puts a token into that queue. cancel,
 * interruptRedirect and the listener setters reach the tasks of the latest run through the shared
 * task fields.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.Context;
import android.os.AsyncTask;

import app.util.AppLogger;
import java.net.HttpURLConnection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.android.AndroidDeferredManager;

public class SyncAuthenticator {

    private Context mContext;
    /**
     * Replaced on each run by createSubTasks, so cancel and interruptRedirect only reach the tasks
     * of the most recent run, and they do nothing before the first one.
     */
    private RequestAuthTokenTask mRequestAuthTokenTask;
    private ConnectAuthTask mConnectAuthTask;

    private ProgressUpdateListener mProgressUpdateListener;
    private RedirectInformationListener mRedirectInformationListener;

    /**
     * Written by the done and fail callbacks and read by auth after queue.take; a put or offer
     * that precedes the take makes this write visible to the waiting thread under BlockingQueue
     * memory-consistency rules.
     */
    private AuthResult mAuthResult;

    public SyncAuthenticator(Context context) {
        mContext = context;
    }

    /**
     * Equivalent to calling with authType "authotp", autoRedirect false and false for the last
     * flag.
     */
    public synchronized AuthResult auth(HttpURLConnection conn, int connectTimeout,
            int readTimeout, String authUrl) {
        return auth(conn, connectTimeout, readTimeout, authUrl, false);
    }

    /* @retval auth result code */
    public synchronized AuthResult auth(HttpURLConnection conn, int connectTimeout,
            int readTimeout, String authUrl, boolean autoRedirect) {

        // The overloads without authType pass false for the last flag, while the overloads that
        // take authType pass true.
        return auth(conn, "authotp", connectTimeout,
                readTimeout, authUrl, autoRedirect, false);

    }

    public synchronized AuthResult auth(HttpURLConnection conn, String authType,
            int connectTimeout,
            int readTimeout, String authUrl) {
        return auth(conn, authType, connectTimeout, readTimeout, authUrl, false);
    }

    /* @retval auth result code */
    public synchronized AuthResult auth(HttpURLConnection conn, String authType,
            int connectTimeout,
            int readTimeout, String authUrl, boolean autoRedirect) {
        return auth(conn, authType, connectTimeout, readTimeout, authUrl, autoRedirect, true);
    }

    AuthResult auth(HttpURLConnection conn, String authType, int connectTimeout, int readTimeout,
            String authUrl, boolean autoRedirect, boolean allowDocomoIdFallback) {
        AppLogger.debug("called");
        // One slot is enough because each run signals completion once and auth removes that token
        // with take before returning.
        final BlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(1);
        return auth(conn, authType, connectTimeout, readTimeout, authUrl, queue, autoRedirect,
                allowDocomoIdFallback);
    }

    AuthResult auth(HttpURLConnection conn, String authType,
            int connectTimeout, int readTimeout, String authUrl,
            BlockingQueue<Object> queue) {

        return auth(conn, authType, connectTimeout, readTimeout, authUrl, queue, false, true);

    }

    /* @retval auth result code */
    AuthResult auth(HttpURLConnection conn, String authType,
            int connectTimeout, int readTimeout, String authUrl,
            BlockingQueue<Object> queue, boolean autoRedirect, boolean allowDocomoIdIndependentUse) {
        // Fails fast with 9021 and a NullPointerException cause when a mandatory parameter is
        // missing, before any task is created.
        boolean authCheck = AuthUtil.hasMandatoryParam(mContext, authUrl, conn, authType,
                connectTimeout, readTimeout);
        if (!authCheck) {
            return AuthUtil.getFailedAuthResult(9021,
                    new NullPointerException());
        }

        //check docomoId independent use
        if (authType != null && !authType.isEmpty() &&
                !DocomoIdBridge.existIdManager(mContext)) {
            // Any non-empty authType, including the default "authotp", needs the id manager on the
            // device; without it the result is 9001 with no cause.
            return AuthUtil.getFailedAuthResult(9001,
                    null);
        }

        AppLogger.debug("runTask() start");
        runTask(authUrl, conn, authType, connectTimeout, readTimeout, queue, autoRedirect,
                allowDocomoIdIndependentUse);

        try {
            // Waits until a callback in runTask puts a token; if interrupted here, 9091 is
            // returned at once and the started tasks are not cancelled.
            queue.take(); // sync
            AppLogger.debug("runTask() finish");
        } catch (InterruptedException e) {
            mAuthResult = AuthUtil.getFailedAuthResult(9091, e);
            AppLogger.debug("runTask() InterruptedException");
            return mAuthResult;
        }
        return mAuthResult;
    }

    /**
     * Builds fresh task instances from mContext on each call; only ConnectAuthTask receives
     * autoRedirect, the independent-use flag and the redirect listener.
     */
    void createSubTasks(Context context, String authType, HttpURLConnection conn,
            String authUrl, int connectTimeout, int readTimeout,
            boolean autoRedirect, boolean allowDocomoIdIndependentUse) {
        AppLogger.debug("called");

        mRequestAuthTokenTask = new RequestAuthTokenTask(
                mContext, authType, conn, authUrl, connectTimeout, readTimeout);

        mConnectAuthTask = new ConnectAuthTask(
                mContext, conn, authUrl, authType, connectTimeout, readTimeout, null, autoRedirect,
                allowDocomoIdIndependentUse);

        // The wrapper is attached only if a listener is set at this moment, so one set later does
        // not reach the current run. The wrapper re-reads the field on each call, and
        // onFinalConnection answers false once the field is null.
        if (null != mRedirectInformationListener) {
            mConnectAuthTask
                    .setRedirectInformationListener(new ConnectAuthTask.RedirectInformationListener() {
                        @Override
                        public boolean onFinalConnection(HttpURLConnection httpURLConnection) {
                            if (null != mRedirectInformationListener) {
                                return mRedirectInformationListener
                                        .onFinalConnection(httpURLConnection);
                            }
                            return false;
                        }

                        @Override
                        public void onRedirect(HttpURLConnection httpURLConnection) {
                            if (null != mRedirectInformationListener) {
                                mRedirectInformationListener.onRedirect(httpURLConnection);
                            }
                        }
                    });
        }
    }

    void runTask(String authType, final HttpURLConnection conn,
            String authUrl, int connectTimeout, int readTimeout,
            final BlockingQueue<Object> queue, boolean autoRedirect,
            boolean allowDocomoIdIndependentUse) {
        createSubTasks(mContext, authType, conn, authUrl, connectTimeout,
                readTimeout, autoRedirect, allowDocomoIdIndependentUse);

        // The connect task starts after the token task resolves. Progress is forwarded as it
        // comes, and the done or fail path sets mAuthResult and releases the waiting auth call.
        new AndroidDeferredManager()
                .when(mRequestAuthTokenTask)
                .then(mConnectAuthTask)
                .progress(new ProgressCallback<Integer>() {
                    @Override
                    public void onProgress(Integer progress) {
                        // The listener field is read on each progress event, so setting or
                        // clearing it mid-run takes effect right away.
                        if (mProgressUpdateListener != null) {
                            mProgressUpdateListener.onProgressUpdate(progress);
                        }
                    }
                })
                .done(new DoneCallback<String>() {
                    public void onDone(String result) {
                        try {
                            AppLogger.debug("called");

                            // The token task's outcome only counts when it produced a non-empty
                            // header key. For example, with a key present and hasSuccess false,
                            // the result is the token task's detail code and exception, and the
                            // connect result is ignored. With no key, the connect task alone
                            // decides.
                            if ((mRequestAuthTokenTask.mTokenHeaderKey != null)
                                    && !mRequestAuthTokenTask.mTokenHeaderKey.isEmpty()) {
                                if (!mRequestAuthTokenTask.hasSuccess()) {
                                    mAuthResult = AuthUtil.getFailedAuthResult(
                                            mRequestAuthTokenTask.getDetailCode(),
                                            mRequestAuthTokenTask.getException());
                                    return;
                                }
                            }
                            // A null result is a success only when the connect task holds a result
                            // connection; otherwise it is a failure with the connect task's detail
                            // code. A non-null result is reported as success with that task's
                            // connection.
                            if (null == result) {
                                if (null != mConnectAuthTask.getResultConnection()) {
                                    mAuthResult = new AuthResult(
                                            AuthResult.Result.SUCCESS,
                                            mConnectAuthTask.getResultConnection(),
                                            0, null);
                                    return;
                                } else {
                                    mAuthResult = AuthUtil.getFailedAuthResult(
                                            mConnectAuthTask.getDetailCode(),
                                            mConnectAuthTask.getException());
                                    return;
                                }
                            } else {
                                mAuthResult = new AuthResult(
                                        AuthResult.Result.SUCCESS, mConnectAuthTask
                                        .getResultConnection(),
                                        0, null);
                                return;
                            }
                        } finally {
                            try {
                                // The finally block ensures the token is put on every return path,
                                // so auth is released once done fires; the queue is normally empty
                                // here, so put does not block.
                                queue.put(new Object());
                            } catch (InterruptedException e) {
                                // An interrupt during the hand-off turns a success into 9081 and
                                // leaves an earlier failure as it was.
                                if (mAuthResult.getResult() == AuthResult.Result.SUCCESS) {
                                    mAuthResult = AuthUtil.getFailedAuthResult(
                                            9081, e);
                                }
                            }
                        }
                    }
                })
                .fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable e) {
                        AppLogger.debug("called");
                        // A CancellationException is treated as a user cancel and signalled with
                        // offer, which does not block and drops the token if the slot is already
                        // full; other errors use put.
                        if (e instanceof CancellationException) {
                            AppLogger.debug("cause by user cancel");
                            mAuthResult = AuthUtil.getFailedAuthResult(
                                    9081, (Exception) e);
                            queue.offer(new Object());
                            return;
                        }
                        AppLogger.debug("cause by unexpected error");
                        // Throwables that are not Exceptions, such as Errors, are wrapped so that
                        // getFailedAuthResult always gets an Exception.
                        if (e instanceof Exception) {
                            mAuthResult = AuthUtil.getFailedAuthResult(
                                    9081, (Exception) e);
                        } else {
                            mAuthResult = AuthUtil.getFailedAuthResult(
                                    9081, new Exception(e));
                        }
                        try {
                            queue.put(new Object());
                        } catch (InterruptedException ie) {
                            AppLogger.debug("InterruptedException");
                            mAuthResult = AuthUtil.getFailedAuthResult(
                                    9081, ie);
                        }
                    }
                });
    }

    /**
     * Not synchronized, so it can be called from another thread while auth is blocked. The token
     * task is cancelled only if it has a non-empty header key and has not finished; the connect
     * task is cancelled whenever it is not finished.
     */
    public void cancel() {
        AppLogger.debug("called");
        if (mRequestAuthTokenTask != null) {
            if (mRequestAuthTokenTask.mTokenHeaderKey != null
                    && !mRequestAuthTokenTask.mTokenHeaderKey.isEmpty()
                    && mRequestAuthTokenTask.getStatus()
                            != AsyncTask.Status.FINISHED) {
                mRequestAuthTokenTask.cancel(true);
                AppLogger.debug("RequestAuthTokenTask#cancelled");
            }
        }
        if (mConnectAuthTask != null &&
                (mConnectAuthTask.getStatus() != AsyncTask.Status.FINISHED)) {
            mConnectAuthTask.cancel(true);
            AppLogger.debug("ConnectAuthTask#cancelled");
        }
    }

    /**
     * Forwards to the connect task of the latest run only; it does nothing if no run has been
     * started yet.
     */
    public void interruptRedirect() {
        AppLogger.debug("called.");
        if (mConnectAuthTask != null) {
            mConnectAuthTask.interruptRedirect(true);
        }
    }

    /**
     * Read by the progress callback at each event rather than captured, so it may be replaced
     * during a run.
     */
    public void setProgressUpdateListener(
            ProgressUpdateListener progressUpdateListener) {
        mProgressUpdateListener = progressUpdateListener;
    }

    /**
     * Captured into the connect task only when createSubTasks runs, so it must be set before auth
     * to take effect for that run.
     */
    public void setRedirectInformationListener(
            RedirectInformationListener RedirectInformationListener) {
        mRedirectInformationListener = RedirectInformationListener;
    }

    public interface ProgressUpdateListener {
        void onProgressUpdate(Integer progress);
    }

    /**
     * The boolean from onFinalConnection is passed back to ConnectAuthTask unchanged; when no
     * listener is present, the wrapper returns false instead.
     */
    public interface RedirectInformationListener {
        void onRedirect(HttpURLConnection conn);

        boolean onFinalConnection(HttpURLConnection conn);
    }

}
