/*
 * Holds the parsed store service type API response as Gson binds it by the @SerializedName keys: a
 * common header plus a list in which each entry wraps one service_type object. Each ServiceType
 * carries a list of type strings, a title and two icon URLs, one for the available state and one
 * for the unavailable state. No setters exist, so values come only from deserialization and stay
 * null when a key is missing from the JSON.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 加盟店提供サービスタイプ情報取得APIJSON用クラス
 */
public class StoreServiceTypeJsonModel {

    /** 共通ヘッダ */
    @SerializedName("common")
    private Common mCommon = null;

    /** サービスタイプ情報 */
    @SerializedName("service_type_list")
    private List<ServiceTypeInfo> mServiceTypeList = null;

    /**
     * 共通ヘッダ取得
     * @return 共通ヘッダ
     */
    public Common getCommon() {
        return mCommon;
    }

    /**
     * サービスタイプ情報取得
     * @return サービスタイプ情報
     */
    public List<StoreServiceTypeJsonModel.ServiceTypeInfo> getServiceTypeList() {
        // Returns the field itself rather than a copy, so it is null when the response had no
        // service_type_list, and a caller that modifies it changes this model.
        return mServiceTypeList;
    }

    /**
     * サービスタイプ
     */
    public static class ServiceType {

        /** 加盟店提供サービスタイプ */
        @SerializedName("store_service_type")
        private List<String> mStoreServiceType = null;

        /** サービスタイトル */
        @SerializedName("service_title")
        private String mServiceTitle = null;

        /** 「利用」アイコンURL */
        @SerializedName("available_icon_url")
        private String mAvailableIconUrl = null;

        /** 「利用不可」アイコンURL */
        @SerializedName("unavailable_icon_url")
        private String mUnavailableIconUrl = null;

        /**
         * 「利用」アイコンURL取得
         * @return 「利用」アイコンURL
         */
        public String getAvailableIconUrl() {
            return mAvailableIconUrl;
        }

        /**
         * サービスタイトル取得
         * @return サービスタイトル
         */
        public String getServiceTitle() {
            return mServiceTitle;
        }

        /**
         * 加盟店提供サービスタイプ取得
         * @return 加盟店提供サービスタイプ
         */
        public List<String> getStoreServiceType() {
            // The JSON value is an array, so one service entry can list more than one type string;
            // it is null when the key is absent.
            return mStoreServiceType;
        }

        /**
         * 「利用不可」アイコンURL取得
         * @return「利用不可」アイコンURL
         */
        public String getUnavailableIconUrl() {
            return mUnavailableIconUrl;
        }
    }

    /**
     * サービスタイプ情報
     */
    public static class ServiceTypeInfo {

        /** サービスタイプ */
        @SerializedName("service_type")
        private ServiceType mServiceType = null;

        /**
         * サービスタイプ取得
         * @return サービスタイプ
         */
        public ServiceType getServiceType() {
            // Returns null when an entry of service_type_list lacks a service_type object, so each
            // entry needs its own null check.
            return mServiceType;
        }
    }
}
