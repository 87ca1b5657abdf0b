package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One parent block of the home content blocks in target_recommend_info: the block id the home's
 * contents and their display results and impressions belong to.
 */
public class TargetRecommendContentBlockParentBlockHomeData implements Parcelable {

    private final String blockId;

    /**
     * @param blockId ブロックID
     */
    public TargetRecommendContentBlockParentBlockHomeData(final String blockId) {
        this.blockId = blockId;
    }

    protected TargetRecommendContentBlockParentBlockHomeData(final Parcel in) {
        blockId = in.readString();
    }

    /**
     * @return ブロックID (may be null)
     */
    public String getBlockId() {
        return blockId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(blockId);
    }

    public static final Creator<TargetRecommendContentBlockParentBlockHomeData> CREATOR =
            new Creator<TargetRecommendContentBlockParentBlockHomeData>() {
                @Override
                public TargetRecommendContentBlockParentBlockHomeData createFromParcel(final Parcel in) {
                    return new TargetRecommendContentBlockParentBlockHomeData(in);
                }

                @Override
                public TargetRecommendContentBlockParentBlockHomeData[] newArray(final int size) {
                    return new TargetRecommendContentBlockParentBlockHomeData[size];
                }
            };
}
