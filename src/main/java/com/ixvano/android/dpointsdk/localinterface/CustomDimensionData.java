/*
 * Parcelable pair of a custom-dimension index and value for analytics events. Static factories
 * either fix the index for content and link-title dimensions or delegate to
 * CustomDimensionDataFactory. getCustomDimensionData finds a value by index in a list, and
 * getCustomDimensionKey builds the &cd parameter name from the index.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import pointstate.CustomDimensionDataFactory;

public class CustomDimensionData implements Parcelable {
    private static final String PARAMS_KEY_GA_CUSTOM = "&cd";

    public final int index;
    public final String value;

    public CustomDimensionData(int index, String value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, index first and then
     * value; changing one order without the other corrupts unparcelled data.
     */
    private CustomDimensionData(Parcel in) {
        index = in.readInt();
        value = in.readString();
    }

    /**
     * コンテンツ系の画面計測用のインスタンス取得する
     *
     * @param contentsType コンテンツタイプ
     * @param contentsId   コンテンツID
     * @return コンテンツ系の画面計測用のインスタンス
     */
    public static CustomDimensionData getContentsIndexInstance(final String contentsType, final String contentsId) {
        // Index 10, with type and id concatenated; a null or empty id appends nothing, e.g. type
        // "coupon" and id "12" give "coupon12".
        return new CustomDimensionData(10, contentsType + (TextUtils.isEmpty(contentsId) ? "" : contentsId));
    }

    /**
     * ENTRY状況を取得する用インスタンス生成
     *
     * @param entryCode ENTRY状況コード
     * @return ENTRY状況判定のデータ
     */
    public static CustomDimensionData getEntryStatusTypeInstance(Integer entryCode) {
        return CustomDimensionDataFactory.createEntryStatusTypeData(entryCode);
    }

    /**
     * クーポンタイプを取得する用インスタンス生成
     *
     * @param kindCode     ポイント獲得区分コード
     * @param kindCodeName ポイント獲得区分名
     * @return クーポンタイプのデータ
     */
    public static CustomDimensionData getCouponTypeInstance(String kindCode, String kindCodeName) {
        return CustomDimensionDataFactory.createCouponTypeData(kindCode, kindCodeName);
    }

    public static CustomDimensionData getLinkTitleInstance(String linkTitle) {
        // Index 30; a null title becomes an empty string, so the value is never null.
        return new CustomDimensionData(30, TextUtils.isEmpty(linkTitle) ? "" : linkTitle);
    }

    /**
     * Returns the value of the first entry whose index matches, or null for a null list or when
     * nothing matches.
     */
    public static String getCustomDimensionData(ArrayList<CustomDimensionData> customDimensionData, int index) {
        if (customDimensionData != null) {
            for (CustomDimensionData dimensionData : customDimensionData) {
                if (dimensionData.index == index) {
                    return dimensionData.value;
                }
            }
        }
        return null;
    }

    public static final Creator<CustomDimensionData> CREATOR = new Creator<CustomDimensionData>() {
        @Override
        public CustomDimensionData createFromParcel(Parcel in) {
            return new CustomDimensionData(in);
        }

        @Override
        public CustomDimensionData[] newArray(int size) {
            return new CustomDimensionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(value);
    }

    public String getCustomDimensionKey() {
        // e.g. index 10 gives the key &cd10.
        return PARAMS_KEY_GA_CUSTOM + index;
    }
}
