/*
 * Parcelable record of where the app should go after startup. It holds either a URI with an extra
 * string and analytics info, or the name of a target activity with its own analytics info and a
 * Bundle. toTopActivityIntent packs these values, plus the object itself, into an intent from
 * MainActivity to RenewalTopActivity. toActivityIntent builds the intent for the named activity.
 * writeToParcel and the private Parcel constructor must read and write the fields in the same
 * order.
 */
package com.ixvano.android.dpoint.scheme.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import constants.IntentExtraKeys;

import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;

/**
 * 起動時に実行するIntentを検出するためのクラス
 *
 */
public class PendingIntentData implements Parcelable {

    /**
     * Intentに設定するUri
     */
    private final Uri uri;

    /**
     * 判別用追加文字列フィールド
     */
    private final String extraString;

    /**
     * Intent解析後に使用される解析情報
     */
    private final AnalyticsInfo analyticsInfo;

    /**
     * 指定遷移Activityのクラス名
     */
    private final String activityClassName;

    /**
     * 指定遷移Activityへの遷移イベント解析情報
     */
    private final AnalyticsInfo activityAnalyticsInfo;

    /**
     * 指定遷移Activityへ渡すためのBundle
     */
    private final Bundle extras;

    /**
     * 指定遷移Activityの決定
     *
     * @return Class Activityが存在しない場合nullを返す
     */
    private Class<?> resolveActivityClass() {
        // Only the class-based constructor sets a class name, so the empty and URI forms always
        // resolve to null here.
        if (activityClassName == null) {
            return null;
        }
        try {
            // The name comes from Class.getName, which is why Class.forName can load it back after
            // a trip through a Parcel as a plain string.
            return Class.forName(activityClassName);
        } catch (ClassNotFoundException e) {
            // An unknown class gives null instead of an exception, and toActivityIntent then
            // returns null, which callers must handle.
            return null;
        }
    }

    /**
     * 解析結果のIntentを作成する
     *
     * @param top RenewalTopActivity
     * @return Intent
     */
    public Intent toActivityIntent(RenewalTopActivity top) {
        Class<?> c = resolveActivityClass();
        if (c == null) {
            return null;
        }
        Intent intent = new Intent(top, c);
        if (activityAnalyticsInfo != null) {
            intent.putExtra("INTENT_ANALYTICS_INFO", activityAnalyticsInfo);
        }
        if (extras != null) {
            // Extras are added after the analytics entry, so a bundle key of
            // "INTENT_ANALYTICS_INFO" would replace it.
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * 自身の保持する情報をそのままIntentに格納する
     *
     * @param main MainActivity
     * @return Intent
     */
    public Intent toTopActivityIntent(MainActivity main) {
        Intent intent = new Intent(main, RenewalTopActivity.class);
        // Marks the intent as a startup launch whatever else it carries.
        intent.putExtra(RenewalTopActivity.STARTUP_EXTRA, true);
        if (uri != null) {
            intent.setData(uri);
        }
        // An empty extra string is treated like null and left off the intent.
        if (!TextUtils.isEmpty(extraString)) {
            intent.putExtra(IntentExtraKeys.EXTRA_STRING, extraString);
        }
        if (analyticsInfo != null) {
            intent.putExtra("INTENT_ANALYTICS_INFO", analyticsInfo);
        }
        // The object itself is attached, so the receiving activity also gets the class name and
        // extras, which are not put on this intent as separate entries.
        intent.putExtra(RenewalTopActivity.PENDING_INTENT_EXTRA, this);
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Uri is written as its string form, and null stays null; the Parcel constructor reads
        // the fields back in this same order.
        parcel.writeString(uri != null ? uri.toString() : null);
        parcel.writeString(extraString);
        parcel.writeParcelable(analyticsInfo, 0);
        parcel.writeString(activityClassName);
        parcel.writeParcelable(activityAnalyticsInfo, 0);
        parcel.writeParcelable(extras, 0);
    }

    /**
     * An empty record: toActivityIntent returns null, and toTopActivityIntent carries only the
     * startup flag and this object.
     */
    PendingIntentData() {
        this.uri = null;
        this.extraString = null;
        this.analyticsInfo = null;
        this.activityClassName = null;
        this.activityAnalyticsInfo = null;
        this.extras = null;
    }

    PendingIntentData(Uri uri, String extraString, AnalyticsInfo analyticsInfo) {
        this.uri = uri;
        this.extraString = extraString;
        this.analyticsInfo = analyticsInfo;
        this.activityClassName = null;
        this.activityAnalyticsInfo = null;
        this.extras = null;
    }

    /**
     * c must not be null, since its name is read at once; only activityAnalyticsInfo is set here,
     * never analyticsInfo.
     */
    PendingIntentData(Class<?> c, AnalyticsInfo analyticsInfo, Bundle extras) {
        this.uri = null;
        this.extraString = null;
        this.analyticsInfo = null;
        this.activityClassName = c.getName();
        this.activityAnalyticsInfo = analyticsInfo;
        this.extras = extras;
    }

    /**
     * The Android framework needs this static CREATOR field to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<PendingIntentData> CREATOR = new Parcelable.Creator<PendingIntentData>() {

        @Override
        public PendingIntentData createFromParcel(Parcel source) {
            return new PendingIntentData(source);
        }

        @Override
        public PendingIntentData[] newArray(int size) {
            return new PendingIntentData[size];
        }
    };

    private PendingIntentData(Parcel parcel) {
        String parse = parcel.readString();
        // Both null and an empty written string come back as a null Uri.
        this.uri = TextUtils.isEmpty(parse) ? null : Uri.parse(parse);
        this.extraString = parcel.readString();

        // From API 33 the typed readParcelable overload is used; older versions use the untyped
        // one with the same class loader.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.analyticsInfo = parcel.readParcelable(AnalyticsInfo.class.getClassLoader(),
                                                       AnalyticsInfo.class);
        } else {
            this.analyticsInfo = parcel.readParcelable(AnalyticsInfo.class.getClassLoader());
        }

        this.activityClassName = parcel.readString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activityAnalyticsInfo = parcel.readParcelable(AnalyticsInfo.class.getClassLoader(),
                                                               AnalyticsInfo.class);
            this.extras = parcel.readParcelable(Bundle.class.getClassLoader(), Bundle.class);
        } else {
            this.activityAnalyticsInfo = parcel.readParcelable(AnalyticsInfo.class.getClassLoader());
            this.extras = parcel.readParcelable(Bundle.class.getClassLoader());
        }
    }
}
