package com.ixvano.android.dpointsdk.localinterface;

import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.CommonStageInfo;

import java.util.List;

/**
 * Dポイント関連の__画面表示__に必要なものを集めた取得に関するリスト
 *
 */
public interface DpointInfoInterface {
    /**
     * @return dポイントクラブアプリポイント情報 参照画面の表示フラグ
     */
    boolean getDisplayFlg();

    /**
     * @return dポイントクラブアプリポイント情報 参照画面の画面表示に使うポイントデータ ポイントがない場合0
     */
    long getDisplayPointData();

    /**
     * @return dポイントクラブアプリポイント情報 参照のdポイントクラブ会員ステージ
     */
    DpointClubStageStatus getDpointClubMemberStage();

    /**
     * @return 有効期限間近の全ステージ各ステージごとの数値加算した合計値 なければ0
     */
    long getTotalLimitedDataOfPointInfo();

    /**
     * @return プランデータ　dポイントクラブアプリポイント情報参照の画面表示用![プランジャッジ区分]データ
     * 0=disable 1=enable
     */
    String getPlanJudgeDivision();

    /**
     * @return 利用可能ポイントデータ
     */
    long getAvailableDpoint();

    /**
     * @return 継続月数ジャッジ区分 利用可条件を満たすと0 利用不可条件を満たすと1
     */
    String getContinueMonthJudgeDivision();

    /**
     * @return バースデー月ジャッジ区分 利用可条件を満たすと0 利用不可条件を満たすと1
     */
    String getBirthdayMonthJudgeDivision();


    /**
     * @return 変動ポイントデータ dポイントクラブアプリポイントデータ（dポイント連携のスマートフォン端末の当月分×還元率のポイント計算値）
     */
    String getThisMonthDPointStoreBenifitsPoints();

    /**
     * @return dポイントクラブアプリ（D-STORE） スマホアプリ合計還元ポイント
     */
    long getDPointStoreBenefitsDiameter();

    /**
     * @return 次月後半期間の変動還元率
     */
    String getNextMonthLatterHalfBenefitsRate();

    /**
     * @return 当月後半期間の変動還元率
     */
    String getLatterHalfUntilMonthEndLongTermBenefitsRate();

    /**
     * @return 当月の最大付与特典ポイント P取得
     */
    String getLongTermBenefitsForCurrentMonth();

    /**
     * @return 利用可能ポイント P取得
     */
    long getLegacyAvailPointOfUserPoint();

    /**
     * @return ニックネーム
     */
    String getNickName();

    /**
     * @return 特典ポイント上限値ポイント
     */
    String getLongTermBenefitsPointLimit();

    /**
     * @return 特典ジャッジ区分 利用可条件を満たすと0 利用不可条件を満たすと1
     */
    String getLongTermBenefitsJudgeDivision();

    /**
     * @return 有効期限ポイント P取得
     */
    long getLegacyInvalidatePointOfUserPoint();

    /**
     * @return 有効期限日 P取得
     */
    String getLegacyInvalidatePointPeriodOfUserPoint();

    /**
     * @return ドコモ回線ユーザーか否か
     */
    boolean isDocomoLineUser();

    /**
     * Periods and amounts come back as strings, unlike the long point totals above, so callers
     * must parse them.
     */
    List<InvalidDpointInfoInterface> getInvalidDpointInfoList();

    List<LimitedDpointInfoInterface> getLimitedDpointInfoList();

    /**
     * Stage codes here are already DpointClubStageStatus values, whereas StageHistoryInfoInterface
     * keeps the raw code string. DpointClubStageStatus.toEnum converts such a string and gives
     * EXCLUDED for unknown codes.
     */
    List<StageInfoInfoInterface> getStageInfoList();

    List<StageHistoryInfoInterface> getStageHistoryInfoList();


    /**
     * ログイン状態を返すメソッド
     */
    DpointClubLoginStatus getLoginStatus();


    /**
     * 無効ポイント情報データを取得するためのインターフェース
     */
    interface InvalidDpointInfoInterface {
        //有効期限
        String getInvalidDpointPeriod();

        //無効ポイント
        String getInvalidDpoint();
    }

    /**
     * 期限付きポイント情報データを取得するためのインターフェース
     */
    interface LimitedDpointInfoInterface {
        //有効期限
        String getLimitedDpointPeriod();

        //期限付きポイント
        String getLimitedDpoint();
    }

    /**
     * ステージ情報データを取得するためのインターフェース
     */
    interface StageInfoInfoInterface {
        //ステージ区分
        CommonStageInfo.StageInfoDivision getStageDivision();

        //ステージコード
        DpointClubStageStatus getStageCode();

        //ステージ開始年月
        String getStageStartDate();

        //ステージ継続月数
        String getStageDurationMonth();

        //ステージ取得数値ポイント
        String getStageGetPoint();

        //上位ステージ コード
        DpointClubStageStatus getUpStageCode();

        //上位ステージ ポイント
        String getUpStagePoint();

        //ステージ判定開始日
        String getStageJudgeStartDate();

        //ステージ判定終了日
        String getStageJudgeEndDate();
    }

    /**
     * ステージ履歴情報データを取得するためのインターフェース
     */
    interface StageHistoryInfoInterface {
        //ステージコード
        String getStageCode();

        //ステージ開始年月
        String getStageStartDate();

        //ステージ終了年月
        String getStageEndDate();
    }

}
