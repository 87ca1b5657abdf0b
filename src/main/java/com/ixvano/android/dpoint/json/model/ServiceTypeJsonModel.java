/*
 * Holds the Gson-parsed service type response: a common block and a list whose items each wrap one
 * ServiceType. Every field starts null and stays null when its key is absent, so callers go
 * through getServiceTypeList() and getServiceType() with a null check at each level.
 */
package com.ixvano.android.dpoint.json.model;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.ServiceType;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概略＞
 * ServiceType用のGSONクラス
 */
public class ServiceTypeJsonModel {
    /**
     * 共通情報モデルクラス
     */
    @Nullable
    @SerializedName("common")
    private Common mCommon = null;
    /**
     * サービス種類リストモデルクラス
     */
    @Nullable
    @SerializedName("service_type_list")
    private List<ServiceTypeInfo> mServiceTypeList = null;

    public ServiceTypeJsonModel() {

    }

    /**
     * 共通情報を取得する
     * @return 共通情報
     */
    @Nullable
    public Common getCommon() {
        return mCommon;
    }

    /**
     * サービス種類リストを取得する
     * @return ServiceTypeInfoのリスト
     */
    @Nullable
    public List<ServiceTypeInfo> getServiceTypeList() {
        return mServiceTypeList;
    }

    /**
     * List item wrapper. Its field has package-private access, so classes in this package can read
     * it directly as well as through the getter.
     */
    public class ServiceTypeInfo {
        /**
         * サービス種類
         */
        @Nullable
        @SerializedName("service_type")
        ServiceType mServiceType = null;

        /**
         * サービス種類を取得する
         * @return ServiceType型
         */
        @Nullable
        public ServiceType getServiceType() {
            return mServiceType;
        }
    }
}
