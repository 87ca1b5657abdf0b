package com.ixvano.android.dpointsdk;

import android.graphics.drawable.Drawable;

/**
 * SDKコンテキストのインターフェースです。
 */
public interface SdkContextInterface {
    /**
     * dポイントカードの状態です
     */
    public enum CardStatus {
        /**
         * Declaration order fixes ordinal() and compareTo(); any code that compares states or
         * stores ordinals depends on NON_CARD, NON_REGISTERED, REGISTERED staying in this order.
         */
        NON_CARD,
        NON_REGISTERED,
        /**
         * The trailing comma is legal Java and adds no constant; new states should be appended
         * after REGISTERED so existing ordinals keep their values.
         */
        REGISTERED,
        /** The card has just changed from not registered to registered. */
        CHANGED_TO_REGISTERED;

        /**
         * @return the status a missing value stands for
         */
        public static CardStatus getDefault() {
            return NON_CARD;
        }

        /**
         * @return the int value this status is sent as (its ordinal)
         */
        public int getValue() {
            return ordinal();
        }

        /**
         * @param value a value from {@link #getValue()}
         * @return its status, or {@link #getDefault()} for an unknown value
         */
        public static CardStatus fromValue(final int value) {
            final CardStatus[] all = values();
            return value >= 0 && value < all.length ? all[value] : getDefault();
        }

        /**
         * @param value a value from {@link #getValue()}
         * @return its status, or {@link #getDefault()} for an unknown value
         */
        public static CardStatus of(final int value) {
            return fromValue(value);
        }
    }

    /**
     * 初期化結果を受け取るリスナーです。
     */
    interface InitializeListener {
        /**
         * パラメータ不正のエラーです。
         */
        static final int RETCODE_ERR_PARAM_INVALID = 1;
        /**
         * 初回接続ができなかったことのエラーです。
         */
        static final int RETCODE_ERR_FIRST_NOT_CONNECT = 2;
        /**
         * 設定ファイルのダウンロード失敗のエラーです。
         */
        static final int RETCODE_ERR_CONFIG_DOWNLOAD_FAILED = 3;
        /**
         * 利用できない状態のエラーです。
         */
        static final int RETCODE_ERR_NOT_AVAILABLE = 4;
        /**
         * その他のエラーです。
         */
        static final int RETCODE_ERR_OTHERES = 5;
        /**
         * 致命的なエラーです。
         */
        static final int RETCODE_ERR_FATAL = 6;
        /**
         * 初期化成功時に呼ばれます。
         */
        abstract void onSuccess();
        /**
         * 初期化失敗時に呼ばれます。
         * @param errorCode RETCODE_ERR_で始まるエラーコード
         */
        abstract void onFailed(final int errorCode);
    }

    /**
     * SDKを初期化します。
     * @param listener 初期化結果通知リスナー
     * @return 処理結果
     */
    boolean initialize(InitializeListener listener);

    /**
     * dポイントカードを表示します。
     */
    public void showDpointCard();

    /**
     * dポイントカードの登録のみを行います。
     */
    public void registerCardOnly();


    /**
     * dポイントカード状態を取得します。
     * @return dポイントカード状態情報
     */
    public CardStatus getCardStatus();

    /**
     * カード表示の準備状態を取得します。
     *
     * @return カード表示の準備状態
     */
    public boolean getPreparingShowingCard();

    /**
     * 保持している情報を全て削除します。
     * @return 処理結果
     */
    public boolean clearAllInfo();

    /**
     * カードデータを削除します。<br>
     * @return 処理結果
     */
    public boolean clearCardInfo();

    /**
     * Badgeを表示するべきか否かを返却します
     * @return true:表示する false:表示しない
     */
    public boolean shouldShowBadge();

    /**
     * dポイントカードのデザイン設定を表示します
     */
    public void showDpointCardDesignSetting();

    /**
     * dポイントカードのデザイン番号を取得します
     */
    public int getCardDesignNum();

    /**
     * カード状態を変更します
     */
    public void changeCardState();

    /**
     * カードアイコンを取得する
     * @return カードアイコンのDrawable
     */
    public Drawable getCardIcon();

    /**
     * dポイントカード番号を取得します。
     *
     * @return dポイントカード番号
     */
    public String getDpointCardNumber();

    /**
     * dポイントクラブ番号を取得します。
     *
     * @return dポイントクラブ番号
     */
    public String getDpointClubNumber();

    /**
     * SDKコンテキストの終了処理を行います。
     */
    public void finalizeContext();

}
