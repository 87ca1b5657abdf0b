/*
 * Maps each deployment environment to the base URL that API paths are appended to; SydadorConfig
 * turns a stored name into one of these constants with valueOf.
 */
package sydador.config

/**
 * 環境定義を表す enum class
 * 各環境に対応したベースURLを提供する。
 */
enum class Environment {
    /**
     * 本番環境
     */
    Production {
        override val baseUrl: String = "https://ads.example"
    },
    /**
     * ステージング環境
     */
    Staging {
        override val baseUrl: String = "https://ads-staging.example"
    },
    /**
     * フィーチャー環境
     */
    Feature {
        override val baseUrl: String = "https://ads-feature.example"
    },
    /**
     * 開発環境
     */
    Development {
        override val baseUrl: String = "https://ads-dev.example"
    };

    /**
     * 環境に対応したベースURL
     */
    abstract val baseUrl: String
}
