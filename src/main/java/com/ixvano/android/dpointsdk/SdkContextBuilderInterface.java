package com.ixvano.android.dpointsdk;

/**
 * SDKコンテキストをビルドするビルダーインターフェースです。
 */
public interface SdkContextBuilderInterface {

    /**
     * カード表示中に画面輝度を維持する時間を変更します。
     * 0以下の値は無視されます。
     *
     * @param maxTimeMillis 画面輝度を維持する時間
     * @return 本クラス
     */
    public SdkContextBuilder setBrightnessMaxTime(final int maxTimeMillis);

    /**
     * ログレベルを設定します
     * @param level ログレベル
     * @return 本クラス
     */
    public SdkContextBuilder setLogLevel(final int level);

    /**
     * dポイント接点開発環境に切り替えます。
     * @return 本クラス
     */
    public SdkContextBuilder setServerTestMode();

    /**
     * アナリティクスのトラッカーを設定します。
     * @param tracker トラッカーのインスタンス
     * @return 本クラス
     */
    public SdkContextBuilder setAnalyticsTracker(AnalyticsTracker tracker);

    /**
     * Google Analyticsへの送信をテスト環境用に切り替えます。
     * @return 本クラス
     */
    public SdkContextBuilder setFaGaTestMode();

    /**
     * ストアIDを設定します。
     * @param storeId dポイント発行先ストアを特定するID
     * @return 本クラス
     */
    public SdkContextBuilder setStoreId(String storeId);

    /**
     * ストアトークンを設定します。
     * @param storeToken 対象のストアを特定する文字列
     * @return 本クラス
     */
    public SdkContextBuilder setStoreToken(String storeToken);

    /**
     * SdkContextInterfaceクラスを返却します。
     * SdkContextBuilderの設定パラメータをもとにクラスを作成します。
     * @return SdkContextInterface クラス
     */
    public SdkContextInterface build();

}
