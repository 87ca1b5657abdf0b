/*
 * Wraps a list of home blocks so it can pass between Android components as a Parcelable, keeping
 * the list as given without copying.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * target_recommend_info内のブロック情報をセットするデータクラス
 */
public class TargetRecommendContentBlockParentBlockHomeListData implements Parcelable {

    private final List<TargetRecommendContentBlockParentBlockHomeData> blocks;

    /**
     *
     * @param blocks ブロック
     */
    public TargetRecommendContentBlockParentBlockHomeListData(List<TargetRecommendContentBlockParentBlockHomeData> blocks) {
        this.blocks = blocks;
    }

    public List<TargetRecommendContentBlockParentBlockHomeData> getBlocks() {
        // A null list, from the constructor or from unparceling a null marker, yields a new empty
        // list on each call, so adding to that result does not change this object.
        return blocks == null ? new ArrayList<>() : blocks;
    }

    protected TargetRecommendContentBlockParentBlockHomeListData(Parcel in) {
        blocks = in.createTypedArrayList(TargetRecommendContentBlockParentBlockHomeData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one typed list, which the Parcel constructor reads back with the matching
        // CREATOR; the result is null if null was written.
        dest.writeTypedList(blocks);
    }

    public static final Creator<TargetRecommendContentBlockParentBlockHomeListData> CREATOR = new Creator<TargetRecommendContentBlockParentBlockHomeListData>() {
        @Override
        public TargetRecommendContentBlockParentBlockHomeListData createFromParcel(Parcel in) {
            return new TargetRecommendContentBlockParentBlockHomeListData(in);
        }

        @Override
        public TargetRecommendContentBlockParentBlockHomeListData[] newArray(int size) {
            return new TargetRecommendContentBlockParentBlockHomeListData[size];
        }
    };
}
