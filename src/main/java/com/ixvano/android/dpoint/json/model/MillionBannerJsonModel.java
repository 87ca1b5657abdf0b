package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ミリオンバナー表示対象コンテンツの JSON ファイルに対応した JSON データモデルクラスです。
 */
public class MillionBannerJsonModel {

    /**
     * Common フィールド
     */
    @SerializedName("common")
    private Common mCommon;

    /**
     * ミリオンバナー情報フィールド
     */
    @SerializedName("million_banner")
    private MillionBannerInfo mMillionBannerInfo;

    /**
     * Common を取得します。
     * 
     * @return Common を返します。
     */
    public Common getCommon() {
        return mCommon;
    }

    /**
     * MillionBannerInfo を取得します。
     * 
     * @return MillionBannerInfo を返します。
     */
    public MillionBannerInfo getMillionBannerInfo() {
        // The banner sits at million_banner, then hom, then header, then main[0]. Any level may be
        // null, so check each step.
        return mMillionBannerInfo;
    }

    /**
     * ミリオンバナー詳細情報を格納する JSON データモデルクラスです。
     */
    public class Main {
        /**
         * バナー画像 アクセス先
         */
        @SerializedName("url_sp")
        private String mLinkUrl;

        /**
         * バナー画像 アクセス先指定
         */
        @SerializedName("url_sp_type")
        private String mLinkType;

        /**
         * バナー画像 URL
         */
        @SerializedName("img")
        private String mBannerImageUrl;

        /**
         * バナー画像 代替テキスト
         */
        @SerializedName("alt")
        private String mBannerAlt;

        /**
         * バナー画像 代替テキストを取得します。
         * 
         * @return バナー画像 代替テキスト を返します。
         */
        public String getBannerAlt() {
            return mBannerAlt;
        }

        /**
         * バナー画像 イメージ URL を取得します。
         * 
         * @return バナー画像 イメージ URL を返します。
         */
        public String getBannerImageUrl() {
            return mBannerImageUrl;
        }

        /**
         * バナー画像 アクセス先指定を取得します。
         * 
         * @return バナー画像 アクセス先指定 を返します。
         */
        public String getLinkType() {
            return mLinkType;
        }

        /**
         * バナー画像 アクセス先を取得します。
         * 
         * @return バナー画像 アクセス先 を返します。
         */
        public String getLinkUrl() {
            return mLinkUrl;
        }

        public Main() {
            super();
            mLinkUrl = null;
            mLinkType = null;
            mBannerImageUrl = null;
            mBannerAlt = null;
        }
    }

    /**
     * リスト の情報を格納する JSON データモデルクラスです。
     */
    public class Header {
        /**
         * Main リスト
         */
        @SerializedName("main")
        private List<Main> mMainList = null;

        /**
         * Main リストの先頭要素を取得します。
         * 
         * @return 先頭の Main を返します。リストが null または空の場合は null を返します。
         */
        public Main getMain() {
            // Only the first main entry is used and later ones are ignored. For example, [a, b]
            // gives a, while [] and null both give null.
            if (mMainList != null && !mMainList.isEmpty()) {
                return mMainList.get(0);
            }
            return null;
        }

        public Header() {
            super();
        }
    }

    /**
     * ホーム情報 の情報を格納する JSON データモデルクラスです。
     */
    public class HomeInfo {
        /**
         * ヘッダー
         */
        @SerializedName("header")
        private Header mHeader;

        /**
         * ヘッダーを取得します。
         * 
         * @return ヘッダーを返します。
         */
        public Header getHeader() {
            return mHeader;
        }

        public HomeInfo() {
            super();
            mHeader = null;
        }
    }

    /**
     * ミリオンバナー情報 の情報を格納する JSON データモデルクラスです。
     */
    public class MillionBannerInfo {
        /**
         * ミリオンバナー表示対象コンテンツのターゲットリスト
         */
        @SerializedName("target")
        private List<String> mTargetList = null;

        /**
         * ミリオンバナー表示対象コンテンツのホーム情報
         */
        @SerializedName("hom")
        private HomeInfo mHomeInfo = null;

        /**
         * ミリオンバナー表示対象コンテンツのターゲットを取得します。
         * 
         * @return ミリオンバナー表示対象コンテンツのターゲット を返します。
         */
        public List<String> getTargetList() {
            // Null by default, both at the declaration and in the constructor, until target is
            // filled.
            return mTargetList;
        }

        /**
         * ミリオンバナー表示対象コンテンツのホーム情報を取得します。
         * 
         * @return ミリオンバナー表示対象コンテンツのホーム情報 を返します。
         */
        public HomeInfo getHomeInfo() {
            // Mapped from the hom key; null until set.
            return mHomeInfo;
        }

        public MillionBannerInfo() {
            super();
            mTargetList = null;
            mHomeInfo = null;
        }
    }

    /**
     * Both fields start null, so callers get null until common and million_banner are filled.
     */
    public MillionBannerJsonModel() {
        super();
        mCommon = null;
        mMillionBannerInfo = null;
    }
}
