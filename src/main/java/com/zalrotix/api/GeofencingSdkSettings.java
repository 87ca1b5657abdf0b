/*
 * Immutable SDK configuration built through Builder. The builder validates each value as it is
 * set, and build() refuses to proceed without an API key. GeofencingSdk reads the key and the log
 * limit through the package-private getters once initialize has stored the settings.
 */
package com.zalrotix.api;

import android.text.TextUtils;

/**
 * SDKの設定情報を持つクラス
 */
public final class GeofencingSdkSettings {

    /**
     * 最大ログ保存件数無制限
     */
    public static final int MAX_LOG_COUNT_UNLIMITED = 0;

    /**
     * Copied from the builder when build() runs, so later changes to the builder do not affect a
     * settings object already built.
     */
    private final String apiKey;
    private final long maxLogCount;

    private GeofencingSdkSettings(Builder builder) {
        apiKey = builder.apiKey;
        maxLogCount = builder.maxLogCount;
    }

    /**
     * SDKのAPI-KEYを取得する
     *
     * @return API-KEY文字列
     */
    String getApiKey() {
        return apiKey;
    }

    /**
     * SDKのログの保存数の上限値を取得する
     *
     * @return ログ保存数の上限値
     */
    long getMaxLogCount() {
        return maxLogCount;
    }

    /**
     * {@link GeofencingSdkSettings}のBuilderクラス
     */
    public static final class Builder {
        private String apiKey = null;
        /**
         * Stays 0 (MAX_LOG_COUNT_UNLIMITED) when setMaxLogCount is never called.
         */
        private long maxLogCount = MAX_LOG_COUNT_UNLIMITED;

        /**
         * builderのインスタンスを生成する
         */
        public Builder() {}

        /**
         * {@link GeofencingSdkSettings}のインスタンスを生成する
         *
         * @return {@link GeofencingSdkSettings}インスタンス
         */
        public GeofencingSdkSettings build() {
            // Checked again here because calling setApiKey is optional; a builder used without it
            // fails at build time.
            if (TextUtils.isEmpty(apiKey)) {
                throw new IllegalArgumentException("API key is not set. Set the API key by setApiKey() method.");
            }
            return new GeofencingSdkSettings(this);
        }

        /**
         * SDKのAPI-KEYを設定する (必須)
         *
         * @param apiKey API-KEY文字列
         * @return {@link GeofencingSdkSettings.Builder} インスタンス
         */
        public Builder setApiKey(String apiKey) {
            if (TextUtils.isEmpty(apiKey)) {
                throw new IllegalArgumentException("apiKey must not be null or empty.");
            }
            this.apiKey = apiKey;
            return this;
        }

        /**
         * ログの最大保存件数を設定する (オプション)<br>
         * デフォルトでは制限なし【MAX_LOG_COUNT_UNLIMITED】
         *
         * @param maxCount 最大ログ保存件数
         * @return {@link GeofencingSdkSettings.Builder} インスタンス
         */
        public Builder setMaxLogCount(long maxCount) {
            // Zero is accepted and means unlimited; only negative values such as -1 throw.
            if (maxCount < 0) {
                throw new IllegalArgumentException("maxCount must be a positive number.");
            }
            maxLogCount = maxCount;
            return this;
        }

    }

}
