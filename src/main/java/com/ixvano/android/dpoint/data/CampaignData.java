/*
 * Holds one campaign entry for the campaign list: rank, title, description, status, image and link
 * URLs, category, button text, badge and a start/end time pair. It is filled through setters and
 * passed between components as a Parcelable. The category is sent as its enum name and rebuilt
 * with valueOf, so it must be non-null when parcelled.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvano.android.dpoint.enumerate.CampaignCategory;

/**
 * キャンペーン一覧表示に使用するデータ
 */
public class CampaignData implements Parcelable {
    private int rank;
    private String description;
    private int status;
    private String imageUrl;
    private String linkUrl;
    private CampaignCategory category;
    private String buttonText;
    private String badge;
    private long startTime;
    private long endTime;
    private String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rank);
        // title is written second although it is declared last; the Parcel constructor reads it
        // second as well, and both sequences must stay identical.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.status);
        dest.writeString(this.imageUrl);
        dest.writeString(this.linkUrl);
        // The category is written by name(), so a null category throws NullPointerException here;
        // set it before the object is parcelled.
        dest.writeString(this.category.name());
        dest.writeString(this.buttonText);
        dest.writeString(this.badge);
        // startTime and endTime go through as raw longs with no conversion, and come back exactly
        // as they were set.
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    public static final Parcelable.Creator<CampaignData> CREATOR = new Creator<CampaignData>() {
        @Override
        public CampaignData createFromParcel(Parcel in) {
            return new CampaignData(in);
        }

        @Override
        public CampaignData[] newArray(int size) {
            return new CampaignData[size];
        }
    };

    private CampaignData(Parcel in) {
        this.rank = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.status = in.readInt();
        this.imageUrl = in.readString();
        this.linkUrl = in.readString();
        // valueOf throws IllegalArgumentException if the parcelled name matches no
        // CampaignCategory constant, for example after a constant is renamed.
        this.category = CampaignCategory.valueOf(in.readString());
        this.buttonText = in.readString();
        this.badge = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    /**
     * Leaves every field at its Java default (null strings, 0 numbers, null category); setters
     * must run before writeToParcel because of the category rule.
     */
    public CampaignData() {

    }

    public String getDescription() {
        return description;
    }

    public int getRank() {
        return rank;
    }

    public CampaignCategory getCategory() {
        return category;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getBadge() {
        return badge;
    }

    public String getButtonText() {
        return buttonText;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCategory(CampaignCategory category) {
        this.category = category;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
