package com.ixvano.android.dpointsdk;

import android.content.Context;

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContext;

/**
 * SDKのコンテキスト設定クラスです。
 */
public class SdkContextBuilder implements SdkContextBuilderInterface {
    /**
     * All builder setters write into this one settings object, which build() hands to the context.
     */
    protected final Context mContext;
    protected final AppSettingData mSettingData;

    /**
     * コンストラクタ
     * @param context コンテキストです
     */
    public SdkContextBuilder(final Context context) {
        super();

        mContext = context;
        // A new settings object per builder, so each builder starts from the defaults in
        // AppSettingData.
        mSettingData = new AppSettingData();
    }

    /**
     * カード表示中に画面輝度を維持する時間を変更します。
     * 0以下の値は無視されます。
     *
     * @param maxTimeMillis 画面輝度を維持する時間
     * @return 本クラス
     */
    @Override
    public SdkContextBuilder setBrightnessMaxTime(final int maxTimeMillis) {
        // Zero or negative values are ignored by AppSettingData, so the previous keep time, 300 by
        // default, remains.
        mSettingData.setBrightnessKeepTime(maxTimeMillis);
        return this;
    }

    /**
     * ログレベルを設定します
     * @param level ログレベル
     * @return 本クラス
     */
    @Override
    public SdkContextBuilder setLogLevel(final int level) {
        mSettingData.setLogLevel(level);
        return this;
    }
    /**
     * dポイント接点開発環境に切り替えます。
     * @return 本クラス
     */
    @Override
    public SdkContextBuilder setServerTestMode() {
        // Calling this is irreversible for this builder, since no setter clears the flag.
        mSettingData.setServerTestMode();
        return this;
    }

    /**
     * アナリティクスのトラッカーを設定します。
     * @param tracker トラッカーのインスタンス
     * @return 本クラス
     */
    @Override
    public SdkContextBuilder setAnalyticsTracker(AnalyticsTracker tracker) {
        mSettingData.setTracker(tracker);
        return this;
    }

    /**
     * Google Analyticsへの送信をテスト環境用に切り替えます。
     * @return 本クラス
     */
    @Override
    public SdkContextBuilder setFaGaTestMode() {
        mSettingData.setFaGaTestMode();
        return this;
    }

    /**
     * ストアIDを設定します。
     * @param storeId dポイント発行先ストアを特定するID
     * @return 本クラス
     */
    @Override
    public SdkContextBuilder setStoreId(String storeId) {
        mSettingData.setStoreId(storeId);
        return this;
    }

    /**
     * ストアトークンを設定します。
     * @param storeToken 対象のストアを特定する文字列
     * @return 本クラス
     */
    @Override
    public SdkContextBuilder setStoreToken(String storeToken) {
        mSettingData.setStoreToken(storeToken);
        return this;
    }

    /**
     * SdkContextInterfaceクラスを返却します。
     * SdkContextBuilderの設定パラメータをもとにクラスを作成します。
     * @return SdkContextInterface クラス
     */
    @Override
    public SdkContextInterface build() {
        // Each call passes the same AppSettingData instance, not a fresh one.
        return new DpointSdkContext(mContext, mSettingData);
    }
}
