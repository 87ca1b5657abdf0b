/*
 * Holds the texts and rank values shown in a rank modal dialog and reports that dialog to
 * analytics. One constructor fills it from a celebration source and sets the rankFix flag; the
 * other fills it from a rank detail source and clears the flag. The flag then decides which screen
 * type getModalType gives, whether previousRank or nextRank goes into the custom dimensions, and
 * which tracker call trackModal makes. The object moves between Android components as a
 * Parcelable, and writeToParcel and the Parcel constructor keep one field order.
 */
package com.ixvano.android.dpoint.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import java.util.ArrayList;

import source.CelebrationSource;
import source.RankDetailSource;
import source.StoreSource;

/**
 *　モーダルダイアログ表示データ
 */
public class StageCelebrationRankModalDialogData implements Parcelable {

    // true:Rank画面 false:達成画面
    private final boolean rankFix;
    private String pageId;
    private String rankName;
    private String rankValue;
    private String rankDetail;
    private String rankSub;
    private String contentsId;
    /**
     * A copy rebuilt from a Parcel takes these values from the parcel, where they follow extraInfo.
     */
    private String currentRank = "";
    private String previousRank = "";
    private String nextRank = "";
    private String extraInfo;

    /**
     * コンストラクタ
     * @param store 店舗情報
     */
    public StageCelebrationRankModalDialogData(
            final @Nullable StoreSource store,
            final @NonNull CelebrationSource celebration) {
        // Set before the null checks, so it holds even when celebration is null. In that case only
        // pageId may be filled, the texts stay null and the three rank fields keep their
        // empty-string defaults. This path never sets nextRank or extraInfo.
        rankFix = true;
        if(store != null) {
            this.pageId = store.getPageId();
        }
        if(celebration != null) {
            this.rankName = celebration.getRankName();
            this.rankValue = celebration.getRankValue();
            this.rankDetail = celebration.getRankDetail();
            this.rankSub = celebration.getRankSub();
            this.contentsId = celebration.getContentsId();
            this.currentRank = celebration.getCurrentRank();
            this.previousRank = celebration.getPreviousRank();
        }
    }

    /**
     * コンストラクタ
     * @param store 店舗情報
     */
    public StageCelebrationRankModalDialogData(
            final @Nullable StoreSource store,
            final @NonNull RankDetailSource rankDetail) {
        // Cleared so the object takes the non-fix branches of the methods below. This path fills
        // nextRank and extraInfo but leaves previousRank at "".
        rankFix = false;
        if(store != null) {
            this.pageId = store.getPageId();
        }
        if(rankDetail != null) {
            this.rankName = rankDetail.getRankName();
            this.rankValue = rankDetail.getRankValue();
            this.rankDetail = rankDetail.getRankDetail();
            this.rankSub = rankDetail.getRankSub();
            this.contentsId = rankDetail.getContentsId();
            this.extraInfo = rankDetail.getExtraInfo();
            this.currentRank = rankDetail.getCurrentRank();
            this.nextRank = rankDetail.getNextRank();
        }
    }

    /**
     * rankFix true (built from a celebration) gives MODAL_RANK_FIX, and false (built from a rank
     * detail) gives MODAL_RANK_CELEBRATION.
     */
    public AnalyticsScreen getModalType() {
        return rankFix ? AnalyticsScreen.MODAL_RANK_FIX : AnalyticsScreen.MODAL_RANK_CELEBRATION;
    }

    @NonNull
    public ArrayList<CustomDimensionData> getCustomDimensions() {
        // The result always has three entries in this order: the contents-id dimension, the
        // current rank, then the previous rank when rankFix is true or the next rank otherwise.
        // For example, an object built from a rank detail with currentRank "A" and nextRank "B"
        // yields the contents id, then CURRENT_RANK with "A", then NEXT_RANK with "B".
        ArrayList<CustomDimensionData> result = new ArrayList<>();
        final CustomDimensionData upsellContentsId = CustomDimensionData.getContentsIndexInstance("contents_id_", contentsId);
        result.add(upsellContentsId);
        final CustomDimensionData currentRankTag = new CustomDimensionData(CustomDimensionKey.CURRENT_RANK.getKey(), currentRank);
        result.add(currentRankTag);
        if (rankFix) {
            final CustomDimensionData previousRankTag = new CustomDimensionData(CustomDimensionKey.PREVIOUS_RANK.getKey(), previousRank);
            result.add(previousRankTag);
        }else {
            final CustomDimensionData nextRankTag = new CustomDimensionData(CustomDimensionKey.NEXT_RANK.getKey(), nextRank);
            result.add(nextRankTag);
        }
        return result;
    }

    public void trackModal(@Nullable  final Context context) {
        // A null context makes the call do nothing, because the tracker is looked up through the
        // context.
        if (context == null) {
            return;
        }
        if (rankFix) {
            // On the fix path nothing is tracked unless contentsId is non-null and non-empty,
            // since that id is the value passed to trackRankFixModal. The other path tracks
            // without any id.
            if(contentsId != null && !contentsId.isEmpty()) {
                PerformanceTracker.getInstance(context).trackRankFixModal(contentsId);
            }

        } else {
            PerformanceTracker.getInstance(context).trackRankCelebrationModal();
        }
    }

    /**
     * Must read the same values in the same order as writeToParcel: the flag byte, then pageId
     * through extraInfo, then currentRank, previousRank and nextRank.
     */
    protected StageCelebrationRankModalDialogData(Parcel in) {
        // A non-zero byte means true, matching the 1 or 0 byte that writeToParcel writes first.
        rankFix = in.readByte() != 0;
        pageId = in.readString();
        rankName = in.readString();
        rankValue = in.readString();
        rankDetail = in.readString();
        rankSub = in.readString();
        contentsId = in.readString();
        extraInfo = in.readString();
        currentRank = in.readString();
        previousRank = in.readString();
        nextRank = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. Adding, removing or moving a field needs
        // the same change in the Parcel constructor, or every later field is read into the wrong
        // slot.
        dest.writeByte((byte) (rankFix ? 1 : 0));
        dest.writeString(pageId);
        dest.writeString(rankName);
        dest.writeString(rankValue);
        dest.writeString(rankDetail);
        dest.writeString(rankSub);
        dest.writeString(contentsId);
        dest.writeString(extraInfo);
        dest.writeString(currentRank);
        dest.writeString(previousRank);
        dest.writeString(nextRank);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses it to rebuild instances, and arrays of them, from a Parcel; createFromParcel
     * hands the parcel to the protected Parcel constructor.
     */
    public static final Creator<StageCelebrationRankModalDialogData> CREATOR = new Creator<StageCelebrationRankModalDialogData>() {
        @Override
        public StageCelebrationRankModalDialogData createFromParcel(Parcel in) {
            return new StageCelebrationRankModalDialogData(in);
        }

        @Override
        public StageCelebrationRankModalDialogData[] newArray(int size) {
            return new StageCelebrationRankModalDialogData[size];
        }
    };

    public String getPageId() {
        return pageId;
    }

    public String getRankName() {
        return rankName;
    }

    public String getRankValue() {
        return rankValue;
    }

    public String getRankDetail() {
        return rankDetail;
    }

    public String getRankSub() {
        return rankSub;
    }
}
