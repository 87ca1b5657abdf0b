/*
 * Carries one geofencing event type and its list of event details, and unpacks them from an
 * Intent. Results and errors arrive as byte-array extras, which ParcelSerializer turns back into
 * holder objects. extractResult checks the error extra first and throws what it holds, then
 * decodes the result extra. As a Parcelable the object writes the type name before the list, and
 * the Parcel constructor reads them back in that same order.
 */
package com.zalrotix.api;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotix.api.event.EventInfo;
import com.zalrotix.api.internal.transport.GeofencingExceptionHolder;
import com.zalrotix.api.internal.transport.GeofencingResultHolder;
import com.zalrotix.api.internal.util.ParcelSerializer;

import java.util.Collections;
import java.util.List;

/**
 * ジオフェンシングの各事象の発生を通知するインターフェースを持つオブジェクトを扱うクラス。
 */
public class GeofencingResult implements Parcelable {

    /**
     * 発生したジオフェンシング事象の種類
     */
    public enum EventType {

        /**
         * 領域への進入事象（ENTER）
         */
        ENTER(1),

        /**
         * 領域からの退出事象（EXIT）
         */
        EXIT(2),

        /**
         * 領域内滞在事象（RANGE）
         */
        RANGE(3);

        /**
         * Numeric id kept apart from the ordinal; parceling uses name(), not this id.
         */
        private final int id;

        EventType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    /**
     * Never null for results built through create, which turns a null list into an empty one.
     */
    private final List<? extends EventInfo> eventInfoList;
    private final EventType eventType;

    private GeofencingResult(Parcel source) {
        // Must mirror writeToParcel: the type name first, then the list. An unknown name makes
        // valueOf throw IllegalArgumentException, so renaming a constant breaks reading parcels
        // written under the old name.
        this.eventType = EventType.valueOf(source.readString());
        this.eventInfoList = ParcelSerializer.readList(source, EventInfo.class.getClassLoader(), EventInfo.class);
    }

    private GeofencingResult(EventType eventType, List<? extends EventInfo> eventInfoList) {
        this.eventType = eventType;
        if (eventInfoList == null) {
            this.eventInfoList = Collections.emptyList();
        } else {
            this.eventInfoList = eventInfoList;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 発生したジオフェンシング事象の種類を取得する
     *
     * @return ジオフェンシング事象の種類
     */
    public EventType getEventType() {
        return eventType;
    }

    /**
     * 発生したジオフェンシング事象に関する事象結果情報を取得する
     *
     * @return 事象結果情報リスト
     */
    public List<? extends EventInfo> getEventInfoList() {
        return eventInfoList;
    }

    @Override
    public String toString() {
        return "[" + eventType.name() + "] " + eventInfoList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written by name so the reader can rebuild it with EventType.valueOf.
        dest.writeString(eventType.name());
        dest.writeList(eventInfoList);
    }

    public static final Creator<GeofencingResult> CREATOR = new Creator<GeofencingResult>() {

        @Override
        public GeofencingResult createFromParcel(Parcel source) {
            return new GeofencingResult(source);
        }

        @Override
        public GeofencingResult[] newArray(int size) {
            return new GeofencingResult[size];
        }

    };

    /**
     * Only the type is required; a null list becomes an empty list, so getEventInfoList never
     * returns null for results made here.
     */
    public static GeofencingResult create(EventType eventType, List<? extends EventInfo> eventInfoList) {
        if (eventType == null) {
            throw new IllegalArgumentException("type must not be null.");
        }
        return new GeofencingResult(eventType, eventInfoList);
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra("com.zalrotix.api.EXTRA_GEOFENCING_RESULT");
    }

    /**
     * The error extra wins: if it decodes to an exception, that exception is thrown even when a
     * result extra is also present. An error extra that is present but does not decode yields null
     * and falls through to the result. Returns null when the result extra is missing, its bytes
     * are null, or they do not decode into a holder.
     */
    public static GeofencingResult extractResult(Intent intent) throws GeofencingException {
        // 先に失敗のチェック。
        GeofencingException exception = getExceptionFromIntent(intent);
        if (exception != null) {
            throw exception;
        }
        if (!hasResult(intent)) return null;

        // 正常処理。
        GeofencingResult result = null;
        byte[] array = intent.getByteArrayExtra("com.zalrotix.api.EXTRA_GEOFENCING_RESULT");
        if (array != null) {
            GeofencingResultHolder holder = ParcelSerializer.fromBytes(array, GeofencingResultHolder.class);
            if (holder != null) result = holder.getResult();
        }
        return  result;
    }

    private static boolean hasExceptionExtra(Intent intent) {
        return intent != null && intent.hasExtra("com.zalrotix.api.EXTRA_GEOFENCING_EXCEPTION");
    }

    /**
     * Returns null when the extra is absent, its bytes are null, or they do not decode into a
     * holder; extractResult then carries on with the result extra.
     */
    private static GeofencingException getExceptionFromIntent(Intent intent) {
        if (!hasExceptionExtra(intent)) return null;

        GeofencingException exception = null;
        byte[] array = intent.getByteArrayExtra("com.zalrotix.api.EXTRA_GEOFENCING_EXCEPTION");
        if (array != null) {
            GeofencingExceptionHolder holder = ParcelSerializer.fromBytes(array, GeofencingExceptionHolder.class);
            if (holder != null) exception = holder.getException();
        }
        return exception;
    }

}
