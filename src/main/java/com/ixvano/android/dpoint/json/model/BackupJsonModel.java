/*
 * Wraps one JSONObject that holds backup data. Typed getters and setters map to fixed keys through
 * private helpers that catch JSONException, log it, and return a default. As a result, reads fail
 * softly: a missing or unconvertible value gives false, -1 or null depending on the type. Every
 * setter writes into the same object that getJSONObject returns, so the result of a series of set
 * calls is read back from there.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.enumerate.PointReceiptPermissionStatus;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;

/**
 *　データ変換用ModelClass：Backup
 */

public class BackupJsonModel {

    private static final String TAG = "dpoint " + BackupJsonModel.class.getSimpleName();

    /**
     * These key strings form the stored JSON layout; renaming one stops earlier backups from being
     * read under that key.
     */
    private static final String TUTORIAL_DISPLAY_STATUS = "tutorial_display_status";

    private static final String DRESS_SETTING = "dress_setting";
    private static final String PERMISSION_INFO = "permission_info";
    private static final String GEO_INFO_PERMISSION_STATUS = "geo_info_permission_status";
    private static final String PUSH_PERMISSION_STATUS = "push_permission_status";
    private static final String POINT_RECEIPT_PERMISSION_STATUS = "point_receipt_permission_status";

    private static final String TOS_AGREED_STATUS = "tos_agreed_status";

    /**
     * Read through getBooleanDataWithNull, unlike the other boolean keys.
     */
    private static final String SHOPPING_STAMP_USER_FLAG = "shopping_stamp_user_flag";

    /**
     * Only a getter uses this key, so its value can only come from a JSONObject passed to the
     * constructor.
     */
    private static final String FAVORITE_STORE_INFO_LIST = "favorite_store_info_list";

    private static final String FAVORITE_STORE_INFO = "favorite_store_info";

    private static final String FAVORITE_COUPON_INFO = "favorite_coupon_info";

    private static final String CARD_DESIGN_SETTING = "card_design_setting";

    private static final String CARD_DATA = "card_data";

    private static final String APL_FENCING_PUSH_LIST = "apl_fencing_push_list";

    private final JSONObject mJSONObject;

    /**
     * constructor
     */
    public BackupJsonModel() {
        mJSONObject = new JSONObject();
    }

    /**
     * constructor
     * @param jsonObject jsonObject
     */
    public BackupJsonModel(JSONObject jsonObject) {
        // Keeps the caller's object by reference; later set calls change that same object.
        mJSONObject = jsonObject;
    }

    /**
     * JSONObject取得
     * @return JSONObject
     */
    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    /**
     * データ取得(boolean)
     * @param name name
     * @return Boolean
     */
    private boolean getBooleanData(String name) {
        // Falls back to false when the key is missing or its value is neither a boolean nor a
        // "true"/"false" string, so a missing key reads the same as a stored false.
        boolean result = false;
        try {
            result = mJSONObject.getBoolean(name);
        } catch (JSONException e) {
            AppLogger.log(TAG, "getDressSetting Failed." + name, e);

        }
        return result;
    }

    /**
     * データ取得(Boolean、取得失敗時はnull)
     * @param name name
     * @return Boolean
     */
    private Boolean getBooleanDataWithNull(String name) {
        // Returns null instead of false on failure, letting a caller tell a missing key from a
        // stored false.
        Boolean result = null;
        try {
            result = mJSONObject.getBoolean(name);
        } catch (JSONException e) {
            AppLogger.log(TAG, "getDressSetting Failed." + name, e);

        }
        return result;
    }

    /**
     * データ設定(boolean)
     * @param name name
     * @param data data
     */
    private void setBooleanData(String name, boolean data) {
        try {
            // put replaces any existing value under the same key.
            mJSONObject.put(name, data);
        } catch (JSONException e) {
            AppLogger.log(TAG, "put Failed." + name + " " + data, e);
        }
    }

    /**
     * データ取得(Long)
     * @param name name
     * @return Long
     */
    private long getLongData(String name) {
        // The -1 fallback cannot be told apart from a stored -1. getLong also accepts numeric
        // strings, so "5" reads as 5.
        long result = -1;
        try {
            result = mJSONObject.getLong(name);
        } catch (JSONException e) {
            AppLogger.log(TAG, "getDressSetting Failed." + name, e);

        }
        return result;
    }

    /**
     * データ設定(Long)
     * @param name name
     * @param data data
     */
    private void setLongData(String name, long data) {
        try {
            mJSONObject.put(name, data);
        } catch (JSONException e) {
            AppLogger.log(TAG, "put Failed." + name + " " + data, e);
        }
    }

    /**
     * データ取得(Int)
     * @param name name
     * @return int
     */
    private int getIntegerData(String name) {
        // Same -1 fallback as getLongData; getInt also accepts numeric strings, e.g. "3" reads as
        // 3.
        int result = -1;
        try {
            result = mJSONObject.getInt(name);
        } catch (JSONException e) {
            AppLogger.log(TAG, "getDressSetting Failed." + name, e);

        }
        return result;
    }

    /**
     * データ設定(int)
     * @param name  name
     * @param data  data
     */
    private void setIntegerData(String name, int data) {
        try {
            mJSONObject.put(name, data);
        } catch (JSONException e) {
            AppLogger.log(TAG, "put Failed." + name + " " + data, e);
        }
    }

    /**
     * データ取得(String)
     * @param name name
     * @return String
     */
    private String getStringData(String name) {
        // getString turns non-string values into text, e.g. a stored 12 is returned as "12"; a
        // missing key gives null.
        String result = null;
        try {
            result = mJSONObject.getString(name);
        } catch (JSONException e) {
            AppLogger.log(TAG, "getDressSetting Failed." + name, e);

        }
        return result;
    }

    /**
     * データ設定(String)
     * @param name name
     * @param data data
     */
    private void setStringData(String name, String data) {
        try {
            // In org.json, putting a null value removes the key, so a null setter argument deletes
            // the entry and a later read returns null.
            mJSONObject.put(name, data);
        } catch (JSONException e) {
            AppLogger.log(TAG, "put Failed." + name + " " + data, e);
        }
    }

    /**
     * チュートリアル表示状態取得
     * @return チュートリアル表示状態
     */
    public boolean getTutorialDisplayStatus() {
        return getBooleanData(TUTORIAL_DISPLAY_STATUS);
    }

    /**
     * ドレス設定取得
     * @return ドレス設定
     */
    public String getDressSetting() {
        return getStringData(DRESS_SETTING);
    }

    /**
     * 許諾情報取得
     * @return 許諾情報
     */
    public String getPermissionInfo() {
        return getStringData(PERMISSION_INFO);
    }

    /**
     * ジオ情報利用許諾状態取得
     * @return　ジオ情報利用許諾状態
     */
    public boolean getGeoInfoPermissionStatus() {
        return getBooleanData(GEO_INFO_PERMISSION_STATUS);
    }

    /**
     * プッシュ通知受信の許諾
     * @return プッシュ通知受信の許諾
     */
    public boolean getPushPermissionStatus() {
        return getBooleanData(PUSH_PERMISSION_STATUS);
    }

    /**
     * ポイントレシートの利用許諾状態
     * @return ポイントレシートの利用許諾状態
     */
    public int getPointReceiptPermissionStatus() {
        // Returns the raw stored int rather than the enum, and -1 when the key is missing.
        return getIntegerData(POINT_RECEIPT_PERMISSION_STATUS);
    }

    /**
     * T&C同意状態取得
     * @return T&C同意状態
     */
    public long getTOSAgreedStatus() {
        // -1 when the key is missing or not numeric.
        return getLongData(TOS_AGREED_STATUS);
    }

    /**
     * 来店スタンプユーザフラグ取得
     * @return 来店スタンプユーザフラグ
     */
    public boolean getShoppingStampUserStatus() {
        final Boolean ret = getBooleanDataWithNull(SHOPPING_STAMP_USER_FLAG);
        // Both a missing key and a non-boolean value end up false.
        return (ret == null) ? false : ret;
    }


    /**
     * お気に入り情報一覧取得
     * @return お気に入り情報一覧
     */
    public String getFavoriteLegacyStoreInfoList() {
        return getStringData(FAVORITE_STORE_INFO_LIST);
    }

    /**
     *お気に入り店舗ID取得
     * @return お気に入り店舗ID
     */
    public String getFavoriteStoreInfo() {
        return getStringData(FAVORITE_STORE_INFO);
    }

    /**
     * お気に入りクーポンID取得
     * @return お気に入りクーポンID
     */
    public String getFavoriteCouponInfo() {
        return getStringData(FAVORITE_COUPON_INFO);
    }

    /**
     * カードデザイン情報一覧取得
     * @return カードデザイン情報一覧
     */
    public String getCardDesignSetting() {
        return getStringData(CARD_DESIGN_SETTING);
    }

    /**
     * カードデータ取得
     * @return カードデータ
     */
    public String getCardData() {
        return getStringData(CARD_DATA);
    }

    /**
     * APLフェンシングプッシュ一覧取得
     * @return APLフェンシングプッシュ一覧
     */
    public String getAplFencingPushList() {
        return getStringData(APL_FENCING_PUSH_LIST);
    }

    /**
     * チュートリアル表示状態設定
     * @param bool チュートリアル表示状態
     */
    public void setTutorialDisplayStatus(boolean bool) {
        setBooleanData(TUTORIAL_DISPLAY_STATUS, bool);
    }

    /**
     * ドレス設定
     * @param name ドレス設定
     */
    public void setDressSetting(String name) {
        setStringData(DRESS_SETTING, name);
    }

    /**
     * 許諾情報設定
     * @param info 許諾情報
     */
    public void setPermissionInfo(String info) {
        setStringData(PERMISSION_INFO, info);
    }

    /**
     * ジオ情報利用許諾状態設定
     * @param status ジオ情報利用許諾状態
     */
    public void setGeoInfoPermissionStatus(boolean status) {
        setBooleanData(GEO_INFO_PERMISSION_STATUS, status);
    }

    /**
     * プッシュ通知受信の許諾設定
     * @param status プッシュ通知受信の許諾
     */
    public void setPushPermissionStatus(boolean status) {
        setBooleanData(PUSH_PERMISSION_STATUS, status);
    }

    /**
     * ポイントレシートの利用許諾状態設定
     * @param status ポイントレシートの利用許諾状態
     */
    public void setPointReceiptPermissionStatus(PointReceiptPermissionStatus status) {
        // Stores status.getValue(), the int form that getPointReceiptPermissionStatus reads back.
        // status must not be null.
        setIntegerData(POINT_RECEIPT_PERMISSION_STATUS, status.getValue());
    }

    /**
     * T&C同意状態設定
     * @param state T&C同意状態
     */
    public void setTOSAgreedStatus(long state){
        setLongData(TOS_AGREED_STATUS,state);
    }

    /**
     * お気に入り店舗ID設定
     * @param storeInfo お気に入り店舗ID
     */
    public void setFavoriteStoreInfo(String storeInfo) {
        // A null argument removes the key, as in setStringData.
        setStringData(FAVORITE_STORE_INFO, storeInfo);
    }

    /**
     * お気に入りクーポンID設定
     * @param couponIdList お気に入りクーポンID一覧
     */
    public void setFavoriteCouponInfo(String couponIdList) {
        setStringData(FAVORITE_COUPON_INFO, couponIdList);
    }

    /**
     * カードデザイン設定
     * @param designList カードデザイン
     */
    public void setCardDesignSetting(String designList) {
        setStringData(CARD_DESIGN_SETTING, designList);
    }

    /**
     * カードデータ設定
     * @param cardList カードデータ
     */
    public void setCardData(String cardList) {
        setStringData(CARD_DATA, cardList);
    }

    /**
     * APLフェンシングプッシュ一覧設定
     * @param geofenceList APLフェンシングプッシュ一覧
     */
    public void setAplFencingPushList(String geofenceList) {
        setStringData(APL_FENCING_PUSH_LIST, geofenceList);
    }

    /**
     * 来店スタンプユーザフラグ設定
     * @param flag 来店スタンプユーザフラグ
     */
    public void setShoppingStampUserStatus(boolean flag) {
        setBooleanData(SHOPPING_STAMP_USER_FLAG, flag);
    }
}
