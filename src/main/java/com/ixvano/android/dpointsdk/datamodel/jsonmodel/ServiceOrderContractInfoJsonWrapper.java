package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;

import contract.ContractInfo;

/** JSONObject wrapper of the Service Order Contract Info Json Model. */
public class ServiceOrderContractInfoJsonWrapper {
    private static final String TAG = "dpoint " + ServiceOrderContractInfoJsonWrapper.class.getSimpleName();

    /**
     * A required key passes only when its value is exactly "1", so a missing key never passes.
     */
    private static final String CONTRACT_STATUS_OK = "1";
    // 電子認証ステータス
    private static final String REALITY_CHECK_RESULT = "dprofile_REALITY_CHECK_RESULT";
    // 日本の国コード
    private static final String JAPANESE_COUNTRY_CODE = "392";
    // 登録国
    private static final String COUNTRY_OF_RESIDENCE = "dprofile_COUNTRY_OF_RESIDENCE";

    private JSONObject mContractInfo;

    /**
     * constructor for ServiceOrderContractInfoJsonWrapper.
     * @param contractInfo ContractInfo.
     */
    public ServiceOrderContractInfoJsonWrapper(ContractInfo contractInfo) {
        // The ContractInfo is parsed again from its toString text, so contractInfo must not be
        // null. If that text is not valid JSON, mContractInfo stays null and every lookup returns
        // null.
        try {
            mContractInfo = new JSONObject(contractInfo.toString());
        } catch (JSONException e) {
            AppLogger.error(TAG, "Fail to create JSONObject" + contractInfo, e);
        }

    }

    /**
     * get value of Json model.
     * @param key String
     * @return value for the key, null if missing
     */
    private String getKeyValue(String key) {
        // Without parsed contract data, every key reads as missing.
        if(mContractInfo == null) {
            return null;
        }
        try {
            // getString throws for an absent key, and that case is turned into null here.
            return mContractInfo.getString(key);
        } catch (JSONException e) {
            AppLogger.warn(TAG, "Fail to get info");
            return null;
        }
    }

    /**
     * check contract status.
     * @param requiredKeys keys whose values must be CONTRACT_STATUS_OK
     * @return true if every key has CONTRACT_STATUS_OK, false otherwise
     */
    public boolean checkContractStatus(List<String> requiredKeys) {
        // With no required keys there is nothing to check, so the status passes.
        if (requiredKeys == null || requiredKeys.isEmpty()) {
            AppLogger.debug(TAG, ".checkContractStatus() : result->true");
            return true;
        }
        for (String requiredKey : requiredKeys) {
            // TextUtils.equals accepts null, so a missing key fails here without throwing. The
            // loop stops at the first failing key.
            if(!TextUtils.equals(CONTRACT_STATUS_OK, getKeyValue(requiredKey))) {
                AppLogger.debug(TAG, ".checkContractStatus() : result->false with:"
                        + requiredKey + " is " + getKeyValue(requiredKey));
                return false;
            }
        }
        AppLogger.debug(TAG, ".checkContractStatus() : result->true");
        return true;
    }

    /**
     * judge is Japanese User.
     * @return true if there is no countryCode or the countryCode is JAPANESE_COUNTRY_CODE
     */
    public boolean isJapaneseUser() {
        final String countryCode = getKeyValue(COUNTRY_OF_RESIDENCE);
        // Missing residence data counts as Japanese; otherwise only an exact match passes, e.g.
        // "392" gives true and "840" gives false.
        return (countryCode == null || TextUtils.equals(JAPANESE_COUNTRY_CODE, countryCode));
    }

    /**
     * get Identification Status.
     * @return identification Status.
     */
    public String getIdentificationStatus() {
        // Returns the raw value, or null when it is absent or the contract data could not be
        // parsed.
        return getKeyValue(REALITY_CHECK_RESULT);
    }
}
