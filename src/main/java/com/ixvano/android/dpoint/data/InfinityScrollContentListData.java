/*
 * Wraps a list of InfinityScrollContentData so the whole list can be passed as one Parcelable
 * value. When it is rebuilt from a Parcel, each element is created through
 * InfinityScrollContentData.CREATOR.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InfinityScrollContentListData implements Parcelable {

    /**
     * The list given to the constructor is kept as it is and returned by getContents, so changes
     * made through either reference are seen by both.
     */
    private final List<InfinityScrollContentData> contents;

    public InfinityScrollContentListData(List<InfinityScrollContentData> contents) {
        this.contents = contents;
    }

    protected InfinityScrollContentListData(Parcel in) {
        // createTypedArrayList reads a count and then one element per entry; a null-list marker
        // yields null here.
        contents = in.createTypedArrayList(InfinityScrollContentData.CREATOR);
    }

    public static final Creator<InfinityScrollContentListData> CREATOR = new Creator<InfinityScrollContentListData>() {
        @Override
        public InfinityScrollContentListData createFromParcel(Parcel in) {
            return new InfinityScrollContentListData(in);
        }

        @Override
        public InfinityScrollContentListData[] newArray(int size) {
            return new InfinityScrollContentListData[size];
        }
    };

    public List<InfinityScrollContentData> getContents() {
        return contents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
