/*
 * Gson-persisted holder of an encrypted card number, the value used when encrypting it, and a card
 * kind key. The re-encrypt methods decrypt with the stored date value and then encrypt again with
 * CardEncryptor or BackupCardEncryptor. They replace raw data and date only when the new
 * ciphertext is non-empty, so the model is left unchanged on any failure. equals compares the
 * kinds first, then the decrypted numbers.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.content.Context;
import android.text.TextUtils;

import cardcrypto.BackupCardEncryptor;
import cardcrypto.CardDecryptor;
import cardcrypto.CardEncryptor;

import com.google.gson.annotations.SerializedName;

/**
 * カードNoのデータクラス
 *
 */
public class CardDataModel {

    /**
     * 暗号化されたデータ文字列
     */
    @SerializedName("dpoint_sdk_001")
    private String mRawData = null;

    /**
     * 暗号化時に使用したデータ
     */
    @SerializedName("dpoint_sdk_002")
    private String mDate = null;

    /**
     * カードの種類を示すキー文字列
     */
    @SerializedName("dpoint_sdk_003")
    private String mKind = null;

    /**
     * Decrypts with CardDecryptor using mDate. mKind is not needed for this step.
     */
    private String getDecryptedCardNumber(final Context context) {
        // Empty raw data or an empty date returns null without invoking the decryptor.
        if (TextUtils.isEmpty(mRawData) || TextUtils.isEmpty(mDate)) {
            return null;
        }

        return new CardDecryptor(mRawData).decrypt(context, mDate);
    }

    /**
     * 複合化したのち指定のキーで再暗号化する
     *
     * @param context コンテキスト
     * @return 複合化でき、再度暗号化が正常に行われたらtrue
     */
    public boolean encryptWithNormalKey(final Context context) {
        // Requires all three fields, including kind, even though only raw data and date are used
        // to decrypt.
        if (isInvalid()) {
            return false;
        }

        final String value = new CardDecryptor(mRawData).decrypt(context, mDate);
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        final CardEncryptor encryptor = new CardEncryptor(value);
        final String rawData = encryptor.encrypt(context);
        if (TextUtils.isEmpty(rawData)) {
            return false;
        }

        // Raw data and date are replaced together, since later decryption passes this date
        // alongside this ciphertext.
        setRawData(rawData);
        setDate(encryptor.getDate());
        return true;
    }

    /**
     * 復号化したのち特定のキーで再暗号化する
     *
     * @param context コンテキスト
     * @return 複合化、再暗号化が正常に行い得られればtrue
     */
    public boolean encryptWithBackupKey(final Context context) {
        if (isInvalid()) {
            return false;
        }

        final String value = getDecryptedCardNumber(context);
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // BackupCardEncryptor is held in a CardEncryptor variable, so the remaining steps are the
        // same as in encryptWithNormalKey.
        final CardEncryptor encryptor = new BackupCardEncryptor(value);
        final String rawData = encryptor.encrypt(context);
        if (TextUtils.isEmpty(rawData)) {
            return false;
        }

        setRawData(rawData);
        setDate(encryptor.getDate());
        return true;
    }

    /**
     * カードのデータ種類が同じで複合化したカードNoが同じかどうかを返す
     *
     * @param model   比較対象
     * @param context コンテキスト
     * @return カードのデータ種類が同じで複合化したカードNoが同じならtrue
     */
    public boolean equals(final CardDataModel model, final Context context) {
        // A kind mismatch returns early and skips both decryptions; a null model throws here on
        // getKind.
        if (!TextUtils.equals(mKind, model.getKind())) {
            return false;
        }

        // Both sides are decrypted with this context; two models of the same kind that both lack
        // data yield null on each side and compare equal.
        return TextUtils.equals(getDecryptedCardNumber(context), model.getDecryptedCardNumber(context));
    }

    /**
     * @return 暗号化時に使用したデータ
     */
    public String getDate() {
        return mDate;
    }

    /**
     * カードの種類を示すキー文字列
     *
     * @return カードの種類を示すキー文字列
     */
    public String getKind() {
        return mKind;
    }

    /**
     * @return 暗号化されたカードNo文字列
     */
    public String getRawData() {
        return mRawData;
    }

    /**
     * このクラスのインスタンスとして不正なものはtrue
     *
     * @return いずれかの値が空ならtrue
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(mRawData) || TextUtils.isEmpty(mDate) || TextUtils.isEmpty(mKind);
    }

    /**
     * @param date 暗号化時に使用したデータ
     */
    public void setDate(final String date) {
        this.mDate = date;
    }

    /**
     * @param kind カード種類を示すキー文字列
     */
    public void setKind(final String kind) {
        this.mKind = kind;
    }

    /**
     * @param rawData 暗号化したカードNo文字列
     */
    public void setRawData(final String rawData) {
        this.mRawData = rawData;
    }
}
