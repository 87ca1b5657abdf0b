/*
 * Holds a single password string from a response and treats the record as invalid only when that
 * field is null.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概要＞<br>
 * 経路認証用パスワード情報のクラス
 *
 */
public class RouteAuthPasswordInfo {
    /**
     * TAG
     */
    private static final String TAG = RouteAuthPasswordInfo.class.getSimpleName();
        /**
        * 経路認証用パスワード
        */
    @SerializedName("routeauthpswd")
    private String mRouteAuthPassword = null;
    /**
     * 取得レスポンスが不正かどうかを判定する。以下の項目を満たす場合は不正とみなす
     * <br>
     * 1. 認証用パスワードがnull
     * @return 不正な場合 true
     */
    public boolean isInvalid() {
        // 経路認証用パスワード が nullの場合不正とみなす
        if (this.mRouteAuthPassword == null) {
            // Only null fails, so a string of any length, even one with no characters, passes this
            // check and counts as valid.
            AppLogger.log(TAG, "does not contain routeAuthPasswordInfo or invalid data");
            return true;
        }
        return false;
    }

    /**
     * 経路認証用パスワードを取得する
     * @return  経路認証用パスワード
     */
    public String getRouteAuthPassword(){
        return mRouteAuthPassword;
    }
}
