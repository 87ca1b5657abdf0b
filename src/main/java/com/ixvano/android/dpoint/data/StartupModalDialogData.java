/*
 * Carries the contents id, link URL, spare text and spare flag of a startup modal dialog, all
 * taken from one recommended content. It passes these values between components as a Parcelable
 * and can build the impression record for the link the dialog points to.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;
import com.ixvano.android.dpoint.json.model.TargetRecommendContent;

/**
 *起動時モーダルダイアログ表示データ
 */
public class StartupModalDialogData implements Parcelable {
    // コンテンツID
    private final String contentsId;
    //リンク先URL
    private final String pageUrl;
    // 予備情報
    private final String reserveInfo;
    // 予備フラグ
    private final boolean reserveFlag;

    @Nullable
    public ImpressionFirebaseInfo createImpressionInfo(@NonNull final String pageTitle) {
        // No impression info is made for a null or empty page URL, so callers must handle a null
        // result.
        if (TextUtils.isEmpty(pageUrl)) {
            return null;
        }
        return ImpressionFirebaseInfo.createForLink(pageTitle, pageUrl);
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeString(contentsId);
        dest.writeString(pageUrl);
        dest.writeString(reserveInfo);
        // The flag is stored as one byte, 1 for true and 0 for false. The private Parcel
        // constructor reads the four values back in this same order.
        dest.writeByte(reserveFlag ? (byte) 1 : 0);
    }

    public StartupModalDialogData(@NonNull final TargetRecommendContent content) {
        this.contentsId = content.getCId();
        this.pageUrl = content.getPageURL1();
        this.reserveInfo = content.getReserved2();
        // True only when the source flag is exactly "1"; a null flag, "0" or any other text gives
        // false.
        this.reserveFlag = TextUtils.equals(content.getReserveFlg1(), "1");
    }

    private StartupModalDialogData(@NonNull final Parcel in) {
        contentsId = in.readString();
        pageUrl = in.readString();
        reserveInfo = in.readString();
        reserveFlag = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartupModalDialogData> CREATOR = new Creator<StartupModalDialogData>() {
        @Override
        public StartupModalDialogData createFromParcel(@NonNull final Parcel in) {
            return new StartupModalDialogData(in);
        }

        @Override
        public StartupModalDialogData[] newArray(final int size) {
            return new StartupModalDialogData[size];
        }
    };

    public String getContentsId() {
        return contentsId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getReserveInfo() {
        return reserveInfo;
    }

    public boolean isReserveFlag() {
        return reserveFlag;
    }
}
