/*
 * Holds a stamp card opened for detail display together with the cards of its group, built by
 * createFor or from a Parcel. createFor picks as current the card whose weldeTorId equals the
 * selected card's repCardId, falling back to the selected card, and collects every card sharing
 * that repCardId as relatedCards. findPosition then sorts relatedCards in place and returns the
 * display index of the card that leads by progress status. writeToParcel writes current before the
 * list, and the Parcel constructor reads them back in that order.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StampDetailData implements Parcelable {

    private final MissionWeldeTorData current;
    private final List<MissionWeldeTorData> relatedCards;

    /**
     * Parcelable設定
     */
    public static final Parcelable.Creator<StampDetailData> CREATOR = new Parcelable.Creator<StampDetailData>() {
        @Override
        public StampDetailData createFromParcel(Parcel in) {
            return new StampDetailData(in);
        }

        @Override
        public StampDetailData[] newArray(int size) {
            return new StampDetailData[size];
        }
    };

    /**
     * カードIDに一致する要素のインデックスを取得する
     *
     * @param entries 検索対象の要素リスト
     * @param id      カードID
     * @return idに対応するindex、なければ0
     */
    private int indexOfCard(List<MissionWeldeTorData> entries, String id) {
        // Returns 0 both for an empty id and when no card matches, so a miss looks the same as the
        // first position; only the first matching card counts.
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < entries.size(); i++) {
            final MissionWeldeTorData entry = entries.get(i);
            if (TextUtils.equals(entry.getWeldeTorId(), id)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * データ生成
     * currentは代表カードIDに該当する要素があれば使用する
     * なければ引数のcurrentを使用
     *
     * @param currentIdxCard 現在のカード
     * @param cardList       他のカードリスト候補
     * @return 生成されたStampDetailData
     */
    public static StampDetailData createFor(MissionWeldeTorData currentIdxCard, List<MissionWeldeTorData> cardList) {
        // 代表カードIDに一致するカードがあれば使用する
        MissionWeldeTorData current = null;
        // currentIdxCard must be non-null. The representative is the card whose weldeTorId equals
        // the selected card's repCardId.
        if (!CollectionUtils.isEmpty(cardList)) {
            for (MissionWeldeTorData temp : cardList) {
                if (TextUtils.equals(temp.getWeldeTorId(), currentIdxCard.getRepCardId())) {
                    current = temp;
                    break;
                }
            }
        }
        // With a null or empty cardList, or no representative found, the selected card itself
        // becomes current.
        if (current == null) {
            current = currentIdxCard;
        }
        return new StampDetailData(current, filterRelated(cardList, currentIdxCard));
    }

    private static ArrayList<MissionWeldeTorData> filterRelated(List<MissionWeldeTorData> cardList,
                                                                 MissionWeldeTorData selected
    ) {
        // The related list is empty when cardList is empty or the selected card has no repCardId;
        // the selected card is included whenever it is in cardList, since its own repCardId
        // matches.
        ArrayList<MissionWeldeTorData> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(cardList)) {
            return list;
        }
        if (TextUtils.isEmpty(selected.getRepCardId())) {
            return list;
        }
        // グループIDで特定
        for (MissionWeldeTorData temp : cardList) {
            if (TextUtils.equals(selected.getRepCardId(), temp.getRepCardId())) {
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * 表示位置決定（ステータス順で最優先のカードの位置）
     *
     * @return 表示インデックス
     */
    public int findPosition() {
        // 現在のステータス順番ソート
        Collections.sort(relatedCards, new StatusThenOrderComparator());
        // 最優先のidを取得
        String id = relatedCards.get(0).getWeldeTorId();

        // 重みづけ順番でソート
        Collections.sort(relatedCards, new OrderComparator());
        // 取得したIDから表示するindexを取得.
        return indexOfCard(relatedCards, id);
    }

    public MissionWeldeTorData getCurrent() {
        return current;
    }

    /**
     * After findPosition this list is in OrderComparator order (weight, then weldeTorId), and the
     * index findPosition returns refers to that order.
     */
    public List<MissionWeldeTorData> getRelatedCards() {
        return relatedCards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // current is written with flags 0 before the list; the Parcel constructor depends on this
        // order.
        dest.writeParcelable(this.current, 0);
        dest.writeTypedList(this.relatedCards);
    }

    /**
     * Keeps the list built by filterRelated without copying it; findPosition later sorts it in
     * place.
     */
    private StampDetailData(MissionWeldeTorData current, ArrayList<MissionWeldeTorData> futureCards) {
        this.current = current;
        this.relatedCards = futureCards;
    }

    private StampDetailData(Parcel in) {
        // From API 33 the typed readParcelable overload is used, and below it the older form; both
        // resolve the stored class with the class loader of MissionWeldeTorData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.current = in.readParcelable(MissionWeldeTorData.class.getClassLoader(),
                    MissionWeldeTorData.class);
        } else {
            this.current = in.readParcelable(MissionWeldeTorData.class.getClassLoader());
        }
        this.relatedCards = in.createTypedArrayList(MissionWeldeTorData.CREATOR);
    }

    /**
     * 進行状態と重みづけによる順番ソート
     */
    private static class StatusThenOrderComparator implements Comparator<MissionWeldeTorData> {
        /**
         * Used by findPosition only to choose the leading card: lowest progress-status code first,
         * then lower weight. Example: a(code 2, weight 1), b(code 1, weight 3) and c(code 1,
         * weight 2) put c first; after OrderComparator the order is a, c, b, so findPosition
         * returns 1.
         */
        @Override
        public int compare(MissionWeldeTorData curr, MissionWeldeTorData next) {
            final int o1 = Integer.compare(curr.getProgressStatus().getCode(), next.getProgressStatus().getCode());
            if (o1 != 0) {
                return o1;
            }

            return Integer.compare(curr.getWeight(), next.getWeight());
        }
    }

    /**
     * カード重みづけによる順番ソートの比較処理クラス
     */
    private static class OrderComparator implements Comparator<MissionWeldeTorData> {
        @Override
        public int compare(MissionWeldeTorData curr, MissionWeldeTorData next) {
            final int result = Integer.compare(curr.getWeight(), next.getWeight());
            // Equal weights fall back to weldeTorId only when both ids are present; otherwise the
            // cards tie.
            if (result == 0 && curr.getWeldeTorId() != null && next.getWeldeTorId() != null) {
                return curr.getWeldeTorId().compareTo(next.getWeldeTorId());
            }
            return result;
        }
    }
}
