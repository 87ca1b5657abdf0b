package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 本アプリの ヘルプ 情報が書かれた JSONファイルに対応 する JSON データモデルクラスです。
 */
public class HelpJsonModel {

    /**
     * Common フィールド
     */
    @SerializedName("common")
    private Common mCommon;

    /**
     * ヘルプ -FAQ フィールド
     */
    @SerializedName("faq")
    private Faq mFaq;

    /**
     * ヘルプ -ご案内フィールド
     */
    @SerializedName("about")
    private About mAbout;

    /**
     * Common を取得します。
     * 
     * @return Common を返します。
     */
    public Common getCommon() {
        return mCommon;
    }

    /**
     * Faq を取得します。
     * 
     * @return Faq を返します。
     */
    public Faq getFaq() {
        return mFaq;
    }

    /**
     * About を取得します。
     * 
     * @return About を返します。
     */
    public About getAbout() {
        // The nesting is about, then about_list, then item, with one wrapper object per level.
        return mAbout;
    }

    /**
     * ご案内情報リストアイテムのデータを格納する JSON データモデルクラスです。
     */
    public class AboutListItem {
        // ご案内詳細説明文
        @SerializedName("description")
        private String mDescription;

        // ご案内 アンカー
        @SerializedName("anchor")
        private String mAnchor;

        // ご案内 リンク先 URL
        @SerializedName("link_url")
        private String mLinkUrl;

        // ご案内 リンク URL 種別
        @SerializedName("link_url_type")
        private String mLinkUrlType;

        // ご案内 タイトル
        @SerializedName("title")
        private String mTitle;

        // ヘルプ 表示順序
        @SerializedName("view_order")
        private String mViewOrder;

        /**
         * ご案内 詳細 説明を取得します。
         * 
         * @return ご案内 詳細 説明 を返します。
         */
        public String getDescription() {
            return mDescription;
        }

        /**
         * ご案内 アンカーを取得します。
         * 
         * @return ご案内 アンカー を返します。
         */
        public String getAnchor() {
            return mAnchor;
        }

        /**
         * ご案内 リンク 先 URL を取得します。
         * 
         * @return ご案内 リンク 先 URL を返します。
         */
        public String getLinkUrl() {
            return mLinkUrl;
        }

        /**
         * ご案内 リンク URL 種別を取得します。
         * 
         * @return ご案内 リンク URL 種別 を返します。
         */
        public String getLinkUrlType() {
            return mLinkUrlType;
        }

        /**
         * ご案内 タイトルを取得します。
         * 
         * @return ご案内 タイトル を返します。
         */
        public String getTitle() {
            return mTitle;
        }

        /**
         * ご案内 表示順序を取得します。
         * 
         * @return ご案内 表示順序を返します。
         */
        public String getViewOrder() {
            // The display order is a String, so comparing it as text puts "10" before "2". Convert
            // it before ordering by number.
            return mViewOrder;
        }

        /**
         * mViewOrder is not assigned here and keeps its default null, like the other fields.
         */
        public AboutListItem() {
            super();
            mDescription = null;
            mAnchor = null;
            mLinkUrl = null;
            mLinkUrlType = null;
            mTitle = null;
        }
    }

    /**
     * ご案内 リスト の情報を格納する JSON データモデルクラスです。
     */
    public class AboutList {
        /**
         * ご案内 アイテム
         */
        @SerializedName("item")
        private AboutListItem mAboutListItem;

        /**
         * ご案内アイテムを取得します。
         * 
         * @return ご案内アイテムを返します。
         */
        public AboutListItem getAboutListItem() {
            // The item key holds one AboutListItem, not a list; null unless set.
            return mAboutListItem;
        }

        public AboutList() {
            super();
            mAboutListItem = null;
        }
    }

    /**
     * ご案内 の情報を格納する JSON データモデルクラスです。
     */
    public class About {
        /**
         * ご案内 リスト
         */
        @SerializedName("about_list")
        private List<AboutList> mAboutList = new ArrayList<>();

        /**
         * ご案内 リストを取得します。
         * 
         * @return ご案内 リストアイテムを返します。
         */
        public List<AboutList> getAboutListItem() {
            // Returns the whole about_list of AboutList wrappers. It starts as an empty list and
            // is null only if replaced with null.
            return mAboutList;
        }

        /**
         * Nothing to reset here; the list is already created at its declaration.
         */
        public About() {
            super();
        }
    }

    /**
     * FAQリストアイテムの情報を格納する JSON データモデルクラスです。
     */
    public class FaqListItem {
        /**
         * 回答 アンカー
         */
        @SerializedName("anchor")
        private String mAnchor;

        /**
         * 回答 詳細
         */
        @SerializedName("answer")
        private String mAnswer;

        /**
         * 回答 補足 説明
         */
        @SerializedName("complement")
        private String mComplement;

        /**
         * 回答 タイトル
         */
        @SerializedName("question")
        private String mQuestion;

        /**
         * 回答アンカーを取得します。
         * 
         * @return 回答アンカーを返します。
         */
        public String getAnchor() {
            return mAnchor;
        }

        /**
         * 回答詳細を取得します。
         * 
         * @return 回答詳細を返します。
         */
        public String getAnswer() {
            return mAnswer;
        }

        /**
         * 回答 補足説明を取得します。
         * 
         * @return 回答補足説明を返します。
         */
        public String getComplement() {
            return mComplement;
        }

        /**
         * 回答 タイトルを取得します。
         * 
         * @return 回答タイトルを返します。
         */
        public String getQuestion() {
            return mQuestion;
        }

        public FaqListItem() {
            super();
            mAnchor = null;
            mAnswer = null;
            mComplement = null;
            mQuestion = null;
        }
    }

    /**
     * FAQリストの情報を格納する JSON データモデルクラスです。
     */
    public class FaqList {
        /**
         * FAQアイテム
         */
        @SerializedName("item")
        private FaqListItem mFaqListItem;

        /**
         * FAQアイテムを取得します。
         * 
         * @return FAQアイテムを返します。
         */
        public FaqListItem getFaqListItem() {
            // The item key holds one FaqListItem, not a list; null unless set.
            return mFaqListItem;
        }

        public FaqList() {
            super();
            mFaqListItem = null;
        }
    }

    /**
     * カテゴリーリストの情報を格納する JSON データモデルクラスです。
     */
    public class CategoryList {
        /**
         * カテゴリーアイテム 表示順序
         */
        @SerializedName("view_order")
        private String mViewOrder;

        /**
         * カテゴリーアイテム カテゴリー名
         */
        @SerializedName("category_name")
        private String mCategoryName;

        /**
         * カテゴリーアイテム FAQ アンカー
         */
        @SerializedName("anchor")
        private String mAnchor;

        /**
         * カテゴリーアイテム FAQ リスト
         */
        @SerializedName("faq_list")
        private List<FaqList> mFaqList = new ArrayList<>();

        /**
         * カテゴリー表示順序を取得します。
         * 
         * @return カテゴリー表示順序を返します。
         */
        public String getViewOrder() {
            // A String like the about view order, so "10" sorts before "2" when compared as text.
            return mViewOrder;
        }

        /**
         * カテゴリー名を取得します。
         * 
         * @return カテゴリー名を返します。
         */
        public String getCategoryName() {
            return mCategoryName;
        }

        /**
         * FAQ アンカー を取得します。
         * 
         * @return FAQ アンカー を返します。
         */
        public String getAnchor() {
            return mAnchor;
        }

        /**
         * カテゴリーアイテム FAQ リストを取得します。
         * 
         * @return FAQ リストを返します。
         */
        public List<FaqList> getFaqList() {
            // Starts as an empty list, not null, until replaced by the faq_list value.
            return mFaqList;
        }

        /**
         * mFaqList is not reset here and keeps the empty list from its declaration.
         */
        public CategoryList() {
            super();
            mViewOrder = null;
            mCategoryName = null;
            mAnchor = null;
        }
    }

    /**
     * FAQの情報を格納する JSON データモデルクラスです。
     */
    public class Faq {
        /**
         * カテゴリーリスト カテゴリーアイテム
         */
        @SerializedName("category_list")
        private List<CategoryList> mCategoryList = new ArrayList<>();

        /**
         * カテゴリーのリストを取得します。
         * 
         * @return カテゴリーの リストを返します。
         */
        public List<CategoryList> getCategoryList() {
            // The nesting is faq, then category_list, then faq_list, then item. Each level may be
            // empty or null once filled from JSON.
            return mCategoryList;
        }

        public Faq() {
            super();
        }
    }

    /**
     * All three sections start null, so each getter returns null until its key is filled.
     */
    public HelpJsonModel() {
        super();
        mCommon = null;
        mFaq = null;
        mAbout = null;
    }
}
