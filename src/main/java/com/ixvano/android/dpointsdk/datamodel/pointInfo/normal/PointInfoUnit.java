package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import android.text.TextUtils;

import java.util.List;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * ポイント情報結合storePointInfoDataModel1件のラッパ
 *
 */
public class PointInfoUnit {

    private static final String TAG = PointInfoUnit.class.getSimpleName();

    // ガイダンスコード
    @SerializedName("guidance_code")
    private String mGuidanceCode = null;

    // ニックネーム
    @SerializedName("myd_nickname")
    private String mNickname = null;

    // ポイント利用拒否情報
    @SerializedName("pt_use_reject_info")
    private PointUseRejectInfo mPointUseRejectInfo = null;

    // クラブ情報
    @SerializedName("d_pt_club_info")
    private DPointClubInfo mDPointClubInfo = null;

    // 回線情報
    @SerializedName("line_info")
    private LineInfo mLineInfo = null;

    // dポイント情報
    @SerializedName("d_pt_info")
    private DPointInfo mDPointInfo = null;

    // ステージ情報
    @SerializedName("stg_info")
    private StageInfo mStageInfo = null;

    // 汎用レスポンス情報
    @SerializedName("general_response_info")
    private List<GeneralResponseInfo> mGeneralResponseInfo = null;

    // 返却パターンコード
    @SerializedName("ret_ptn_code")
    private String mReturnPatternCode = null;


    // ユーザ情報表示フラグ
    @SerializedName("user_info_disp_flg")
    private String mUserInfoDisplayFlag = null;

    // 取得フラグ
    @SerializedName("get_flag")
    private String mGetFlag = null;

    public String getGuidanceCode() {
        return mGuidanceCode;
    }

    public String getNickname() {
        return mNickname;
    }

    public PointUseRejectInfo getPointUseRejectInfo() {
        return mPointUseRejectInfo;
    }

    public DPointClubInfo getDPointClubInfo() {
        return mDPointClubInfo;
    }

    public LineInfo getLineInfo() {
        return mLineInfo;
    }

    public DPointInfo getDPointInfo() {
        return mDPointInfo;
    }

    public StageInfo getStageInfo() {
        return mStageInfo;
    }

    /**
     * May be null. isInvalid() treats a null list as acceptable.
     */
    public List<GeneralResponseInfo> getGeneralResponseInfo() {
        return mGeneralResponseInfo;
    }

    /**
     * POINT INFO unitのルート情報が有効かを返す
     * @return false 有効
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isInvalid() {
        // クラブ情報は存在しない場合は中断
        if (null == mDPointClubInfo) {
            // The checks run in order and stop at the first failure, so only the first problem is
            // logged.
            AppLogger.log(TAG, "does not contain d_pt_club_info");
            return true;
        }
        // 　クラブ番号は必須のため見ておく
        if (TextUtils.isEmpty(mDPointClubInfo.getDPointClubNo())) {
            AppLogger.log(TAG, "club number was invalid");
            return true;
        }

        // Null is tested first so isInvalid() is never called on null. A missing block and a block
        // that fails its own check both reject the unit.
        if (null == mDPointInfo || mDPointInfo.isInvalid()) {
            AppLogger.log(TAG, "does not contain dpointInfo or invalid data");
            return true;
        }

        // The same rule applies to stage info: it must be present and pass StageInfo.isInvalid().
        if (null == mStageInfo || mStageInfo.isInvalid()) {
            AppLogger.log(TAG, "does not contain stageInfo or invalid data");
            return true;
        }

        // 汎用レスポンス情報は無くても問題ないが、ある場合は内容をチェックする
        if (null != mGeneralResponseInfo &&
                new GeneralResponseInfoParser(mGeneralResponseInfo).isInvalid()) {
            // Reached only when the list is present and the parser reports it invalid. A null list
            // passes.
            AppLogger.log(TAG, "does not contain generalResponseInfo or invalid data");
            return true;
        }


        // Nickname, guidance code, line info, reject info and the flags are not checked, so any of
        // them may still be null on a valid unit.
        return false;
    }
}
