/*
 * Holds a Firebase event name and its list of name/value parameters, and turns them into a Bundle
 * with toBundle. It can be sent as a Parcelable. Subclasses build the parameter list in static
 * factories and pass it to the list constructor. setCustomParameters replaces the list contents in
 * place.
 */
package com.ixvano.android.dpoint.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixvano.android.dpoint.data.CustomParameterData;

import java.util.ArrayList;
import java.util.List;

/**
 * FireBase計測情報
 */
public class FireBaseAnalyticsInfo implements Parcelable {
    /**
     * イベント名
     */
    public final String eventName;
    /**
     * パラメータ
     */
    private final List<CustomParameterData> parameters;

    /**
     * Bundleへ変換
     *
     * @return パラメータ
     */
    public Bundle toBundle() {
        // Returns null rather than an empty Bundle when there are no parameters.
        if (parameters == null || parameters.isEmpty()) {
            return null;
        }

        final Bundle bundle = new Bundle();
        for (final CustomParameterData param : parameters) {
            // Parameters with a null value are left out of the Bundle entirely.
            if (param.value != null) {
                bundle.putString(param.name, param.value);
            }
        }
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Written in the same order the Parcel constructor reads it back.
        dest.writeString(this.eventName);
        dest.writeTypedList(this.parameters);
    }

    /**
     * Keeps the caller's list object, so later changes to that list, or to this one through
     * setCustomParameters, affect both.
     */
    public FireBaseAnalyticsInfo(final String eventName, final List<CustomParameterData> parameters) {
        this.eventName = eventName;
        this.parameters = parameters;
    }

    /**
     * コンストラクタ
     * @param eventName イベント名
     * @param param パラメータ
     */
    public FireBaseAnalyticsInfo(final String eventName, final CustomParameterData param) {
        this.eventName = eventName;
        // A mutable list, so setCustomParameters can clear and refill it.
        this.parameters = new ArrayList<>();
        this.parameters.add(param);
    }

    /**
     * コンストラクタ
     * @param eventName イベント名
     */
    public FireBaseAnalyticsInfo(final String eventName) {
        this.eventName = eventName;
        this.parameters = new ArrayList<>();
    }

    /**
     * @return the event name
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Replaces the parameters sent with the event (used by the event_CD events, which rebuild
     * their parameters from the saved dimensions).
     *
     * @param customParameters the new parameters
     */
    protected void setCustomParameters(final List<CustomParameterData> customParameters) {
        // Clears the current list and adds every given parameter, keeping the same list object.
        parameters.clear();
        parameters.addAll(customParameters);
    }

    private FireBaseAnalyticsInfo(final Parcel in) {
        this.eventName = in.readString();
        this.parameters = in.createTypedArrayList(CustomParameterData.CREATOR);
    }

    public static final Creator<FireBaseAnalyticsInfo> CREATOR = new Creator<FireBaseAnalyticsInfo>() {
        @Override
        public FireBaseAnalyticsInfo createFromParcel(final Parcel source) {
            return new FireBaseAnalyticsInfo(source);
        }

        @Override
        public FireBaseAnalyticsInfo[] newArray(final int size) {
            return new FireBaseAnalyticsInfo[size];
        }
    };
}
