/*
 * Abstract background task that runs one SyncAuthenticator.auth call with the settings fixed at
 * construction, and returns its AuthResult. The public constructors all lead to one
 * package-private constructor. Progress from the authenticator is forwarded to publishProgress,
 * while the two redirect hooks do nothing until a subclass overrides them. interruptRedirect and
 * onCancelled reach the running authenticator through a volatile field.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.Context;

import app.util.AppLogger;
import java.net.HttpURLConnection;

public abstract class AsyncAuthExecutor
        extends AsyncTaskExecutor<Void, Integer, AuthResult>
        implements SyncAuthenticator.ProgressUpdateListener, SyncAuthenticator.RedirectInformationListener {

    /**
     * Context.
     */
    protected final Context mContext;
    /**
     * クライアント毎のシークレットキー.
     */
    protected final String mServiceKey;
    /**
     * プロトコルバージョン.
     */
    protected final int mProtocolMajorVersion;

    /**
     * プロトコルマイナーバージョン.
     */
    protected final int mProtocolMinorVersion;

    /**
     * 最新のトークンを格納するヘッダのキー
     */
    protected final String mTokenHeaderKey;

    /**
     * 認証を行う前に使用されたURLConnection.
     */
    protected HttpURLConnection mFirstConnection;

    private boolean mUseCustomTabs;

    /**
     * True when the caller supplied its own header key, and false for the constructors that
     * default to "authotp".
     */
    private boolean mIsSetTokenParameterInExternalHeader;

    /**
     * Written on the background thread in doInBackground and read from other threads. It is null
     * before the task runs, so interruptRedirect and onCancelled do nothing at that point.
     */
    private volatile SyncAuthenticator syncAuthenticator;


    /**
     * コンストラクタ.
     *
     * @param context              Context
     * @param connection           ファーストコール コネクション
     * @param mTokenHeaderKey      最新のトークンを格納するヘッダのキー
     * @param mServiceKey          シークレットキー
     * @param protocolMajorVersion プロコトルメジャーバージョン
     * @param protocolMinorVersion プロトコルマイナーバージョン
     */
    public AsyncAuthExecutor(Context context, HttpURLConnection connection, String mTokenHeaderKey, int protocolMajorVersion, int protocolMinorVersion, String mServiceKey) {
        // Passes useCustomTabs false, then goes on to isSetTokenParameterInExternalHeader true.
        this(context, connection, mTokenHeaderKey, protocolMajorVersion, protocolMinorVersion, mServiceKey, false);
    }

    /**
     * コンストラクタ.
     *
     * @param context              Context
     * @param connection           ファーストコール コネクション
     * @param mTokenHeaderKey      最新のトークンを格納するヘッダのキー
     * @param mServiceKey          シークレットキー
     * @param protocolMajorVersion プロコトルメジャーバージョン
     * @param protocolMinorVersion プロトコルマイナーバージョン
     * @param useCustomTabs        customTabsを使うか
     */
    public AsyncAuthExecutor(Context context, HttpURLConnection connection, String mTokenHeaderKey, int protocolMajorVersion, int protocolMinorVersion, String mServiceKey, boolean useCustomTabs) {
        this(context, connection, mTokenHeaderKey, protocolMajorVersion, protocolMinorVersion, mServiceKey, useCustomTabs, true);
    }

    /**
     * コンストラクタ(ヘッダキーは"authotp").
     *
     * @param context              Context
     * @param connection           ファーストコール コネクション
     * @param protocolMajorVersion プロコトルメジャーバージョン
     * @param protocolMinorVersion プロトコルマイナーバージョン
     * @param mServiceKey          シークレットキー
     */
    public AsyncAuthExecutor(Context context, HttpURLConnection connection, int protocolMajorVersion, int protocolMinorVersion, String mServiceKey) {
        // The chain is this constructor, then the six-argument one with useCustomTabs false, then
        // the package-private one with "authotp" and false.
        this(context, connection, protocolMajorVersion, protocolMinorVersion, mServiceKey, false);
    }
    /**
     * コンストラクタ(ヘッダキーは"authotp").
     *
     * @param context              Context
     * @param connection           ファーストコール コネクション
     * @param protocolMajorVersion プロコトルメジャーバージョン
     * @param protocolMinorVersion プロトコルマイナーバージョン
     * @param serviceKey           シークレットキー
     * @param useCustomTabs        customTabsを使うか
     */
    public AsyncAuthExecutor(Context context, HttpURLConnection connection, int protocolMajorVersion, int protocolMinorVersion, String serviceKey, boolean useCustomTabs) {
        // The header key defaults to "authotp" and the external-header flag is false.
        this(context, connection, "authotp", protocolMajorVersion, protocolMinorVersion, serviceKey, useCustomTabs, false);
    }

    AsyncAuthExecutor(Context context, HttpURLConnection connection, String mTokenHeaderKey, int protocolMajorVersion, int protocolMinorVersion, String mServiceKey, boolean useCustomTabs, boolean isSetTokenParameterInExternalHeader) {
        this.mContext = context;
        this.mFirstConnection = connection;
        this.mTokenHeaderKey = mTokenHeaderKey;
        this.mProtocolMajorVersion = protocolMajorVersion;
        this.mProtocolMinorVersion = protocolMinorVersion;
        this.mServiceKey = mServiceKey;
        this.mUseCustomTabs = useCustomTabs;
        mIsSetTokenParameterInExternalHeader = isSetTokenParameterInExternalHeader;
    }

    /**
     * doInBackground gets its authenticator only from this method, so a subclass in the same
     * package can supply another instance.
     */
    SyncAuthenticator createSyncAuthenticator() {
        return new SyncAuthenticator(mContext);
    }

    /**
     * 実行中の認証のリダイレクトを中断する.
     */
    public void interruptRedirect() {
        AppLogger.debug("called.");
        if (syncAuthenticator != null) {
            syncAuthenticator.interruptRedirect();
        }
    }

    /**
     * The method is final, so subclasses cannot change this sequence of creating the
     * authenticator, registering listeners and running auth.
     */
    @Override
    protected final AuthResult doInBackground(Void... voids) {
        syncAuthenticator = createSyncAuthenticator();
        // The listeners are registered before auth starts, so no progress or redirect event is
        // missed.
        syncAuthenticator.setProgressUpdateListener(this);
        syncAuthenticator.setRedirectInformationListener(this);
        return syncAuthenticator.auth(mFirstConnection, mTokenHeaderKey, mProtocolMajorVersion, mProtocolMinorVersion, mServiceKey, mUseCustomTabs, mIsSetTokenParameterInExternalHeader);
    }

    @Override
    public void onProgressUpdate(Integer progress) {
        // Forwards the authenticator's progress value through this task's publishProgress.
        publishProgress(progress);
    }

    @Override
    public void onRedirect(HttpURLConnection redirectConnection) {
        // 連携元アプリが途中でRedirectの中断を行う場合に処理を記述する
    }

    @Override
    public boolean onFinalConnection(HttpURLConnection finalConnection) {
        // 連携元アプリが途中でRedirectの中断を行う場合に処理を記述する
        return false;
    }

    @Override
    protected void onCancelled(final AuthResult authResult) {
        // Reads the volatile field once, so the null check and the cancel call use the same
        // instance.
        final SyncAuthenticator authenticator = syncAuthenticator;
        if (authenticator != null) {
            authenticator.cancel();
        }
    }

}
