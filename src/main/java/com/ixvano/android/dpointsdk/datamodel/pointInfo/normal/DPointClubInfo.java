package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概要＞<br>
 * dポイントクラブ情報クラス
 * @see DPointInfo d ポイント情報
 */
public class DPointClubInfo {
    /**
     * dポイントクラブ番号
     */
    @SerializedName("d_pt_club_no")
    private String mDPointClubNo = null;

    /**
     * dポイントクラブ番号を取得する
     *
     * @return dポイントクラブ番号
     */
    public String getDPointClubNo() {
        // Not validated anywhere in this class, so it may be null when d_pt_club_no is absent.
        return mDPointClubNo;
    }
}
