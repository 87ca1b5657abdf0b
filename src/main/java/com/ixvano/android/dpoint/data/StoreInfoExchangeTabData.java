/*
 * Holds the values of an exchange tab: exchange texts, a group of protocol values with a flag and
 * a list of protocol entries, and related stores. It is filled through the empty constructor and
 * setters. The protocol name, category, detail, body and flag are set together from
 * ApplicationProtocolInfoData by applyProtocolInfo. It moves between Android components as a
 * Parcelable, and writeToParcel and the private Parcel constructor share one positional order that
 * differs from the declaration order.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoExchangeTabData implements Parcelable {
    private String exchangeId;
    private String exchangeCode;
    private String exchangeTitle;
    private String exchangeType;
    private String exchangeSubtitle;
    private String exchangeDetail;
    private String exchangeNote;
    private String exchangeLink;
    private String protocolName;
    private String protocolCategory;
    private String protocolDetail;
    private String protocolBody;
    /**
     * A one-slot array whose slot 0 is the flag. It is written with writeBooleanArray and read
     * back in place with readBooleanArray, and its final length of one keeps the written and read
     * lengths equal.
     */
    @NonNull
    private final boolean[] protocolFlag = new boolean[1];
    /**
     * Starts empty, like relationalStores. Either list becomes null when its setter is given null,
     * or after a parcel round trip of a null list, since createTypedArrayList returns null in that
     * case.
     */
    @Nullable
    private List<ProtocolInfo> protocolInfos = new ArrayList<>();
    private String exchangeLimit;
    private String exchangeCount;
    private String exchangeStart;
    private String exchangeEnd;
    private String exchangeGroup;
    private String exchangeTag;
    @Nullable
    private List<RelationalStoreInfo> relationalStores = new ArrayList<>();

    /**
     * Reads in writeToParcel's order: the eight exchange strings from id to link, the related
     * stores, the protocol list, then protocol name, category and detail, the flag and body, then
     * limit, tag, count, start, end and group. Changing one method without the other shifts every
     * later value.
     */
    private StoreInfoExchangeTabData(Parcel in) {
        exchangeId = in.readString();
        exchangeCode = in.readString();
        exchangeTitle = in.readString();
        exchangeType = in.readString();
        exchangeSubtitle = in.readString();
        exchangeDetail = in.readString();
        exchangeNote = in.readString();
        exchangeLink = in.readString();
        relationalStores = in.createTypedArrayList(RelationalStoreInfo.CREATOR);
        protocolInfos = in.createTypedArrayList(ProtocolInfo.CREATOR);

        protocolName = in.readString();
        protocolCategory = in.readString();
        protocolDetail = in.readString();
        in.readBooleanArray(protocolFlag);
        protocolBody = in.readString();
        exchangeLimit = in.readString();
        // Tag is read right after limit and before count, matching the write side, even though it
        // is declared in a different position.
        exchangeTag = in.readString();

        exchangeCount = in.readString();
        exchangeStart = in.readString();
        exchangeEnd = in.readString();
        exchangeGroup = in.readString();

    }

    /**
     * Leaves all strings null, the flag false and both lists empty until setters or
     * applyProtocolInfo fill them.
     */
    public StoreInfoExchangeTabData() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exchangeId);
        dest.writeString(exchangeCode);
        dest.writeString(exchangeTitle);
        dest.writeString(exchangeType);
        dest.writeString(exchangeSubtitle);
        dest.writeString(exchangeDetail);
        dest.writeString(exchangeNote);
        dest.writeString(exchangeLink);
        // Both lists are written right after the link, each as a count and its items, or as -1 for
        // null.
        dest.writeTypedList(relationalStores);
        dest.writeTypedList(protocolInfos);

        dest.writeString(protocolName);
        dest.writeString(protocolCategory);

        dest.writeString(protocolDetail);
        dest.writeBooleanArray(protocolFlag);
        dest.writeString(protocolBody);

        dest.writeString(exchangeLimit);
        dest.writeString(exchangeTag);
        dest.writeString(exchangeCount);
        dest.writeString(exchangeStart);
        dest.writeString(exchangeEnd);
        dest.writeString(exchangeGroup);
    }

    /**
     * Copies five protocol values together and leaves the protocol list as it was. Outside
     * parcelling, this is the only way name, category, body, detail and the flag are set, because
     * those setters are private.
     */
    public void applyProtocolInfo(@NonNull ApplicationProtocolInfoData info) {
        setProtocolName(info.getProtocolName());
        setProtocolCategory(info.getProtocolCategory());
        setProtocolBody(info.getProtocolBody());
        setProtocolFlag(info.isProtocolFlag());
        setProtocolDetail(info.getProtocolDetail());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses it to rebuild instances from a Parcel through the private constructor and to
     * size arrays of them.
     */
    public static final Creator<StoreInfoExchangeTabData> CREATOR = new Creator<StoreInfoExchangeTabData>() {
        @Override
        public StoreInfoExchangeTabData createFromParcel(Parcel in) {
            return new StoreInfoExchangeTabData(in);
        }

        @Override
        public StoreInfoExchangeTabData[] newArray(int size) {
            return new StoreInfoExchangeTabData[size];
        }
    };

    public void setExchangeId(@Nullable final String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public void setExchangeType(@Nullable final String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void setExchangeTitle(@Nullable final String exchangeTitle) {
        this.exchangeTitle = exchangeTitle;
    }

    public void setExchangeSubtitle(@Nullable final String exchangeSubtitle) {
        this.exchangeSubtitle = exchangeSubtitle;
    }

    public void setExchangeDetail(@Nullable final String exchangeDetail) {
        this.exchangeDetail = exchangeDetail;
    }

    public void setExchangeNote(@Nullable final String exchangeNote) {
        this.exchangeNote = exchangeNote;
    }

    public void setExchangeLink(@Nullable final String exchangeLink) {
        this.exchangeLink = exchangeLink;
    }

    public void setExchangeLimit(@Nullable final String exchangeLimit) {
        this.exchangeLimit = exchangeLimit;
    }

    public void setExchangeStart(@Nullable final String exchangeStart) {
        this.exchangeStart = exchangeStart;
    }

    public void setExchangeEnd(@Nullable final String exchangeEnd) {
        this.exchangeEnd = exchangeEnd;
    }

    public void setExchangeGroup(@Nullable final String exchangeGroup) {
        this.exchangeGroup = exchangeGroup;
    }

    public void setExchangeCount(@Nullable final String exchangeCount) {
        this.exchangeCount = exchangeCount;
    }

    public void setProtocolInfos(@Nullable final List<ProtocolInfo> protocolInfos) {
        this.protocolInfos = protocolInfos;
    }

    private void setProtocolBody(@Nullable final String protocolBody) {
        this.protocolBody = protocolBody;
    }

    public void setExchangeTag(@Nullable String exchangeTag) {
        this.exchangeTag = exchangeTag;
    }

    private void setProtocolName(@Nullable final String protocolName) {
        this.protocolName = protocolName;
    }

    private void setProtocolCategory(@Nullable final String protocolCategory) {
        this.protocolCategory = protocolCategory;
    }

    private void setProtocolDetail(@Nullable final String protocolDetail) {
        this.protocolDetail = protocolDetail;
    }

    /**
     * Writes only slot 0; the one-slot array itself stays the same object.
     */
    private void setProtocolFlag(final boolean protocolFlag) {
        this.protocolFlag[0] = protocolFlag;
    }

    /**
     * Returns the stored list itself, not a copy, and it may be null in the same cases as
     * protocolInfos.
     */
    @Nullable
    public List<RelationalStoreInfo> getRelationalStores() {
        return relationalStores;
    }

    public void setRelationalStores(@Nullable final List<RelationalStoreInfo> relationalStores) {
        this.relationalStores = relationalStores;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getExchangeSubtitle() {
        return exchangeSubtitle;
    }

    public String getExchangeTitle() {
        return exchangeTitle;
    }

    public String getExchangeDetail() {
        return exchangeDetail;
    }

    public String getExchangeNote() {
        return exchangeNote;
    }

    public String getExchangeLimit() {
        return exchangeLimit;
    }

    public String getProtocolBody() {
        return protocolBody;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolCategory() {
        return protocolCategory;
    }

    /**
     * Returns the stored list itself, which may be null after setProtocolInfos(null) or after
     * unparcelling a null list.
     */
    @Nullable
    public List<ProtocolInfo> getProtocolInfos() {
        return protocolInfos;
    }

    public String getProtocolDetail() {
        return protocolDetail;
    }

    /**
     * Reads slot 0 of the flag array, which is false until applyProtocolInfo or a parcel sets it.
     */
    public boolean isProtocolFlag() {
        return protocolFlag[0];
    }

    public String getExchangeTag() {
        return exchangeTag;
    }

    public String getExchangeStart() {
        return exchangeStart;
    }

    public String getExchangeEnd() {
        return exchangeEnd;
    }

    public String getExchangeGroup() {
        return exchangeGroup;
    }

    public String getExchangeCount() {
        return exchangeCount;
    }
}
