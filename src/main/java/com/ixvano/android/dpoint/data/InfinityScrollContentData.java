/*
 * Holds one content item for an infinitely scrolling list: an id and a type that are fixed at
 * construction, plus a title that can be replaced and a link. It is Parcelable so it can be
 * carried alone or as an element of InfinityScrollContentListData, which rebuilds its elements
 * through this class's CREATOR.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

public class InfinityScrollContentData implements Parcelable {

    /**
     * Final, so it is set only by a constructor, while the title can be changed later through
     * setContentTitle.
     */
    private final String contentId;
    private final String contentType;
    private String contentTitle;
    private String contentLink;

    public InfinityScrollContentData(String contentId, String contentType, String contentTitle, String contentLink) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.contentTitle = contentTitle;
        this.contentLink = contentLink;
    }

    /**
     * Used by CREATOR; it reads id, type, title and link in that order, so anything writing this
     * type must write the strings in the same order.
     */
    protected InfinityScrollContentData(Parcel in) {
        contentId = in.readString();
        contentType = in.readString();
        contentTitle = in.readString();
        contentLink = in.readString();
    }

    public static final Creator<InfinityScrollContentData> CREATOR = new Creator<InfinityScrollContentData>() {
        @Override
        public InfinityScrollContentData createFromParcel(Parcel in) {
            return new InfinityScrollContentData(in);
        }

        @Override
        public InfinityScrollContentData[] newArray(int size) {
            return new InfinityScrollContentData[size];
        }
    };

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String Title) {
        contentTitle = Title;
    }

    public String getContentLink() {
        return contentLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
