/*
 * Abstract base for authentication tasks built on a deferred AsyncTask. It holds the context, the
 * service key, the protocol version, the token header key and the HTTP connections. Subclasses
 * record a detail code, an exception and a result connection through protected setters and read
 * them back through getters.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.Context;

import java.net.HttpURLConnection;

import org.jdeferred.android.DeferredAsyncTask;

/**
 * 認証を行う抽象クラス.
 */
abstract class AbstractAuthTask extends DeferredAsyncTask<Void, Integer, String> {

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

    /**
     * 認証実行後の結果コネクション.
     */
    protected HttpURLConnection mResultConnection;

    /**
     * Stays 0 until a subclass calls setDetailCode.
     */
    private int detailCode;

    /**
     * Stays null until a subclass calls setException.
     */
    private Exception exception;

    /**
     * コンストラクタ.
     *
     * @param mContext             Context
     * @param mServiceKey          シークレットキー
     * @param protocolMajorVersion プロコトルメジャーバージョン
     * @param protocolMinorVersion プロトコルマイナーバージョン
     */
    protected AbstractAuthTask(Context mContext, String mServiceKey,
            int protocolMajorVersion, int protocolMinorVersion) {
        // This constructor has no first connection, so mFirstConnection stays null until a
        // subclass assigns it.
        this.mContext = mContext;
        this.mServiceKey = mServiceKey;
        this.mProtocolMajorVersion = protocolMajorVersion;
        this.mProtocolMinorVersion = protocolMinorVersion;
        // mTokenHeaderKey is final and must be assigned in every constructor, so here it is set to
        // null.
        this.mTokenHeaderKey = null;
    }

    /**
     * コンストラクタ.
     *
     * @param mContext             Context
     * @param connection           コネクション
     * @param mTokenHeaderKey      最新のトークンを格納するヘッダのキー
     * @param mServiceKey          シークレットキー
     * @param protocolMajorVersion プロコトルメジャーバージョン
     * @param protocolMinorVersion プロトコルマイナーバージョン
     */
    protected AbstractAuthTask(Context mContext, HttpURLConnection connection, String mTokenHeaderKey,
            String mServiceKey, int protocolMajorVersion, int protocolMinorVersion) {
        // Used when an earlier connection and the header key for the newest token are known.
        this.mContext = mContext;
        this.mFirstConnection = connection;
        this.mTokenHeaderKey = mTokenHeaderKey;
        this.mServiceKey = mServiceKey;
        this.mProtocolMajorVersion = protocolMajorVersion;
        this.mProtocolMinorVersion = protocolMinorVersion;
    }


    protected int getDetailCode() {
        return detailCode;
    }

    protected Exception getException() {
        return exception;
    }

    /**
     * Returns null until setResultConnection has been called.
     */
    protected HttpURLConnection getResultConnection() {
        return mResultConnection;
    }

    protected void setDetailCode(int detailCode) {
        this.detailCode = detailCode;
    }

    protected void setException(Exception exception) {
        this.exception = exception;
    }

    protected void setResultConnection(HttpURLConnection resultConnection) {
        this.mResultConnection = resultConnection;
    }
}
