/*
 * Holds the shopping stamp cards for a list and reorders or thins them in place:
 * markDuplicateRanks groups cards by repCardId and numbers each run, retainPreferredPerGroup keeps
 * one card per group, and sortForDisplay applies the home order. HomeOrderComparator and
 * ReceiptOrderComparator read a sort order JSON from the application settings through
 * loadSortOrder on every comparison. Only stampCards goes into the Parcel, so stampListInfo and
 * shoppingStampDataList are null after unparceling and getVisibility then returns GONE. Because
 * stampCards is sorted, cleared and refilled, the list given to the constructor must allow those
 * changes.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.ixvano.android.dpoint.application.DocomoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import com.ixvano.android.dpoint.json.model.SortOrderConfig;

import app.mission.DateUtils;

import util.JsonParser;

/**
 * ショッピングスタンプ一覧を保持するクラス
 */
public class ShoppingStampListData implements Parcelable {
    private final List<MissionWeldeTorData> stampCards;
    private StampListInfo stampListInfo;
    /**
     * The shopping stamp missions of a mission status (the older form of the stamp cards, read by
     * marketing.ShoppingStampListParser). Not written to the parcel.
     */
    private List<ShoppingStampData> shoppingStampDataList;

    public static final Creator<ShoppingStampListData> CREATOR = new Creator<ShoppingStampListData>() {
        @Override
        public ShoppingStampListData createFromParcel(Parcel in) {
            return new ShoppingStampListData(in);
        }

        @Override
        public ShoppingStampListData[] newArray(int size) {
            return new ShoppingStampListData[size];
        }
    };

    public ShoppingStampListData(List<MissionWeldeTorData> stampCards) {
        this.stampCards = stampCards;
    }

    private ShoppingStampListData(Parcel in) {
        this.stampCards = in.createTypedArrayList(MissionWeldeTorData.CREATOR);
    }

    /**
     * Parses the JSON again on each call, and the comparators call it once per comparison. Returns
     * null when no JSON is stored or for a type without a case, and the comparators then skip the
     * configured-position step.
     */
    private static List<SortOrderConfig.SortOrderEntry> loadSortOrder(SortOrderConfig.SortOrderType type) {
        String json = DocomoApplication.getInstance().getSettings().getStampSortOrderJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        SortOrderConfig sortOrderConfig = JsonParser.fromJson(json, SortOrderConfig.class);
        switch (type) {
            case HOME_AND_STAMP_LIST:
                return sortOrderConfig.getHomeEntries();
            case RECEIPT:
                return sortOrderConfig.getReceiptEntries();
        }
        return null;
    }

    /**
     * 表示可能か判定する
     *
     * @return 可視属性
     */
    public int getVisibility() {
        // GONE both when no StampListInfo was set and when it reports itself invisible.
        return stampListInfo == null ? View.GONE : (stampListInfo.isVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * スタンプカードリストを返す
     *
     * @return スタンプカードリスト
     */
    public List<MissionWeldeTorData> getStampCards() {
        return stampCards == null ? new ArrayList<>() : stampCards;
    }

    /**
     * Sorting first puts cards of one repCardId next to each other, ordered by weight, with
     * ungrouped cards last. Each run of two or more cards gets pending counts 1, 2, 3 and so on in
     * order, and a single card gets none. Example: [A, A, A, B, null] gives the A cards 1, 2 and 3
     * and leaves B and the ungrouped card untouched.
     */
    public void markDuplicateRanks() {
        // 順番ソート
        Collections.sort(stampCards, new GroupComparator());
        boolean isMarked = false;
        int rank = 1;
        // Compares each card with the one after it, so the loop does not run at all for an empty
        // or one-card list.
        for (int i = 0; stampCards.size() > (i + 1); i++) {
            if (stampCards.get(i).getRepCardId() == null) {
                // グループIDが無い場合抜ける
                break;
            }
            if (TextUtils.equals(stampCards.get(i).getRepCardId(), stampCards.get(i + 1).getRepCardId())) {
                // 同一グループが続く場合はカウント
                stampCards.get(i).setPendingCount(rank);
                rank++;
                isMarked = true;
            } else {
                // ペア不成立時にカウント
                if (isMarked) {
                    // 長さが2つ以上の場合のみ
                    stampCards.get(i).setPendingCount(rank);
                    isMarked = false;
                }
                // 周回終了毎にリセット
                rank = 1;
            }
            // When the pair just compared is the last one and still part of a run, there is no
            // further round to count the final card, so it gets its rank here. Example: [A, B, B]
            // gives the two B cards 1 and 2.
            if (stampCards.size() == (i + 2) && isMarked) {
                // 終端の要素にカウント
                stampCards.get(i + 1).setPendingCount(rank);
            }
        }
    }

    /**
     * Keeps ungrouped cards (null or empty repCardId) first, in their original order, then one
     * card per group in the order each group first appears. The kept card has the lowest
     * progress-status ordinal; both sort paths are stable, so on a tie the earliest card in
     * stampCards wins. Example: [X(group g, ordinal 2), Y(no group), Z(group g, ordinal 0)]
     * becomes [Y, Z].
     */
    public void retainPreferredPerGroup() {
        List<MissionWeldeTorData> result = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (MissionWeldeTorData weldeTor : stampCards) {
            String key = weldeTor.getRepCardId();
            if (TextUtils.isEmpty(key)) {
                // グループなしはそのまま残す
                result.add(weldeTor);
                continue;
            }
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
        }
        for (String key : keys) {
            List<MissionWeldeTorData> list = new ArrayList<>();

            // Both branches select the same cards; the stream path runs only above API level M,
            // because java.util.stream needs API 24.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                list = stampCards.stream()
                        .filter(data -> matchesGroup(key, data))
                        .collect(Collectors.toList());
            } else {
                for (MissionWeldeTorData data : stampCards) {
                    if (key.equals(data.getRepCardId())) {
                        list.add(data);
                    }
                }
            }

            if (list.isEmpty()) {
                continue;
            }
            List<MissionWeldeTorData> sortedList = new ArrayList<>();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                sortedList = list.stream()
                        .sorted((p, c) -> compareByStatus(p, c))
                        .collect(Collectors.toList());
            } else {
                sortedList.addAll(list);
                Collections.sort(sortedList, new StatusComparator());
            }

            if (sortedList.isEmpty()) {
                continue;
            }
            result.add(sortedList.get(0));
        }
        // Refills the same list object instead of assigning a new one, so a list obtained earlier
        // through getStampCards sees the result.
        stampCards.clear();
        stampCards.addAll(result);
    }

    /**
     * 表示順にソートする
     */
    public void sortForDisplay() {
        Collections.sort(stampCards, new HomeOrderComparator());
    }

    /**
     * @return the shopping stamp missions of a mission status, null when none were set
     */
    public List<ShoppingStampData> getShoppingStampDataList() {
        return shoppingStampDataList;
    }

    public void setShoppingStampDataList(List<ShoppingStampData> shoppingStampDataList) {
        this.shoppingStampDataList = shoppingStampDataList;
    }

    public void setStampListInfo(StampListInfo stampListInfo) {
        this.stampListInfo = stampListInfo;
    }

    private static boolean matchesGroup(String key, MissionWeldeTorData data) {
        return key.equals(data.getRepCardId());
    }

    private static int compareByStatus(MissionWeldeTorData p, MissionWeldeTorData c) {
        return Integer.compare(p.getProgressStatus().ordinal(), c.getProgressStatus().ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.stampCards);
    }

    /**
     * Order: progress status ordinal, priority, position in the home sort configuration, clear
     * flag descending, then end or acquisition time, then weldeTorId. Cards with equal keys and a
     * null weldeTorId compare as equal.
     */
    private static class HomeOrderComparator implements Comparator<MissionWeldeTorData> {
        @Override
        public int compare(MissionWeldeTorData p1, MissionWeldeTorData c2) {
            // 進行状態順
            int order1 = Integer.compare(p1.getProgressStatus().ordinal(), c2.getProgressStatus().ordinal());
            if (order1 != 0) {
                return order1;
            }

            order1 = Integer.compare(p1.getPriority(), c2.getPriority());
            if (order1 != 0) {
                return order1;
            }

            // A card matched by no entry with a non-empty receiptKey and mediaId keeps size + 1,
            // so unmatched cards sort after all matched ones and tie among themselves; when
            // several entries match one card, the last one wins.
            List<SortOrderConfig.SortOrderEntry> entries = loadSortOrder(SortOrderConfig.SortOrderType.HOME_AND_STAMP_LIST);
            if (entries != null) {
                int c1index = entries.size() + 1;
                int c2index = entries.size() + 1;
                for (int i = 0; i < entries.size(); i++) {
                    final SortOrderConfig.SortOrderEntry entry = entries.get(i);
                    if (TextUtils.isEmpty(entry.getReceiptKey())) {
                        continue;
                    }
                    if (TextUtils.isEmpty(entry.getMediaId())) {
                        continue;
                    }
                    if (entry.getReceiptKey().equals(p1.getReceiptKey()) && entry.getMediaId()
                            .equals(p1.getMediaId())) {
                        c1index = i;
                    }
                    if (entry.getReceiptKey().equals(c2.getReceiptKey()) && entry.getMediaId()
                            .equals(c2.getMediaId())) {
                        c2index = i;
                    }
                }

                order1 = Integer.compare(c1index, c2index);
                if (order1 != 0) {
                    return order1;
                }
            }
            // Cleared cards come first: with the arguments swapped, Boolean.compare returns -1
            // when only p1 is cleared.
            if (p1.getClearFlag() != c2.getClearFlag()) {
                order1 = Boolean.compare(c2.getClearFlag(), p1.getClearFlag());
                if (order1 != 0) {
                    return order1;
                }
            }
            // Both cards now share the clear flag. Cleared cards order by reward end time,
            // earliest first; a missing time stays Long.MAX_VALUE, so that card goes last.
            if (p1.getClearFlag()) {
                long c1value = Long.MAX_VALUE;
                long c2value = Long.MAX_VALUE;
                if (!TextUtils.isEmpty(p1.getRewardEndDateTime())) {
                    c1value = DateUtils.parseMillis(p1.getRewardEndDateTime(), "yyyy/MM/dd HH:mm:ss", "uuuu/MM/dd HH:mm:ss");
                }
                if (!TextUtils.isEmpty(c2.getRewardEndDateTime())) {
                    c2value = DateUtils.parseMillis(c2.getRewardEndDateTime(), "yyyy/MM/dd HH:mm:ss", "uuuu/MM/dd HH:mm:ss");
                }
                order1 = Long.compare(c1value, c2value);
                if (order1 != 0) {
                    return order1;
                }
            }
            // Uncleared cards order by last stamp acquisition time, latest first, because c2value
            // and c1value are passed in swapped order; a missing time counts as 0, so that card
            // goes last.
            if (!p1.getClearFlag()) {
                long c1value = 0L;
                long c2value = 0L;
                if (!TextUtils.isEmpty(p1.getStampAcqLastDateTime())) {
                    c1value = DateUtils.parseMillis(p1.getStampAcqLastDateTime(), "yyyy/MM/dd HH:mm:ss", "uuuu/MM/dd HH:mm:ss");
                }
                if (!TextUtils.isEmpty(c2.getStampAcqLastDateTime())) {
                    c2value = DateUtils.parseMillis(c2.getStampAcqLastDateTime(), "yyyy/MM/dd HH:mm:ss", "uuuu/MM/dd HH:mm:ss");
                }
                order1 = Long.compare(c2value, c1value);
                if (order1 != 0) {
                    return order1;
                }
            }
            if (p1.getWeldeTorId() == null || c2.getWeldeTorId() == null) {
                return 0;
            }
            return p1.getWeldeTorId().compareTo(c2.getWeldeTorId());
        }
    }

    /**
     * Orders by progress-status ordinal, then by position in the receipt sort configuration, then
     * by reward acquisition end time, earliest first with missing times last. An unmatched card
     * gets index entries.size(), so a matched card always precedes an unmatched one, while two
     * unmatched cards compare by mediaId and then receiptKey before the time. With no
     * configuration, the time comparison follows the status directly.
     */
    public static class ReceiptOrderComparator implements Comparator<MissionWeldeTorData> {
        @Override
        public int compare(MissionWeldeTorData p1, MissionWeldeTorData c2) {
            int order1 = Integer.compare(p1.getProgressStatus().ordinal(), c2.getProgressStatus().ordinal());
            if (order1 != 0) {
                return order1;
            }

            List<SortOrderConfig.SortOrderEntry> entries = loadSortOrder(SortOrderConfig.SortOrderType.RECEIPT);
            if (entries != null) {
                int c1index = entries.size();
                int c2index = entries.size();
                for (int i = 0; i < entries.size(); i++) {
                    final SortOrderConfig.SortOrderEntry entry = entries.get(i);
                    if (TextUtils.isEmpty(entry.getReceiptKey())) {
                        continue;
                    }
                    if (TextUtils.isEmpty(entry.getMediaId())) {
                        continue;
                    }
                    if (entry.getReceiptKey().equals(p1.getReceiptKey()) && entry.getMediaId()
                            .equals(p1.getMediaId())) {
                        c1index = i;
                    }
                    if (entry.getReceiptKey().equals(c2.getReceiptKey()) && entry.getMediaId()
                            .equals(c2.getMediaId())) {
                        c2index = i;
                    }
                }
                // Example with three entries: indexes 0 and 2 compare as 0 before 2, and an
                // unmatched p1 (index 3) against index 1 returns a positive value, placing p1
                // after c2.
                if ((c1index < entries.size()) && (c2index < entries.size())) {
                    order1 = Integer.compare(c1index, c2index);
                    if (order1 != 0) {
                        return order1;
                    }
                } else if (!(c1index < entries.size()) && (c2index < entries.size())) {
                    return Integer.compare(c1index, c2index);
                } else if (c1index < entries.size()) {
                    // c1のみ順位がある場合
                    return Integer.compare(c1index, c2index);
                } else if (!p1.getMediaId().equals(c2.getMediaId())) {
                    order1 = p1.getMediaId().compareTo(c2.getMediaId());
                    if (order1 != 0) {
                        return order1;
                    }
                } else {
                    order1 = p1.getReceiptKey().compareTo(c2.getReceiptKey());
                    if (order1 != 0) {
                        return order1;
                    }
                }
            }
            long c1time = Long.MAX_VALUE;
            long c2time = Long.MAX_VALUE;
            if (!TextUtils.isEmpty(p1.getRewardAcqEndDateTime())) {
                c1time = DateUtils.parseMillis(p1.getRewardAcqEndDateTime(),
                        "yyyy/MM/dd HH:mm:ss",
                        "uuuu/MM/dd HH:mm:ss");
            }

            if (!TextUtils.isEmpty(c2.getRewardAcqEndDateTime())) {
                c2time = DateUtils.parseMillis(c2.getRewardAcqEndDateTime(),
                        "yyyy/MM/dd HH:mm:ss",
                        "uuuu/MM/dd HH:mm:ss");
            }

            order1 = Long.compare(c1time, c2time);
            return order1;
        }
    }

    /**
     * Same ordering as compareByStatus, used on the path without streams so that both paths keep
     * the same card.
     */
    private static class StatusComparator implements Comparator<MissionWeldeTorData> {
        @Override
        public int compare(MissionWeldeTorData prev, MissionWeldeTorData curr) {
            return Integer.compare(prev.getProgressStatus().ordinal(), curr.getProgressStatus().ordinal());
        }
    }

    /**
     * Cards without repCardId go after all grouped cards. Within a group, lower weight2 comes
     * first, then weldeTorId.
     */
    private static class GroupComparator implements Comparator<MissionWeldeTorData> {
        @Override
        public int compare(MissionWeldeTorData prev, MissionWeldeTorData curr) {

            if (prev.getRepCardId() == null && curr.getRepCardId() == null) {
                return 0;
            } else if (prev.getRepCardId() == null) {
                return 1;
            } else if (curr.getRepCardId() == null) {
                return -1;
            }
            // Plain string order on repCardId is enough to make cards of one group adjacent, which
            // the run counting in markDuplicateRanks relies on.
            int order1 = prev.getRepCardId().compareTo(curr.getRepCardId());
            if (order1 != 0) {
                return order1;
            }
            // 同一グループ内での順番
            order1 = Integer.compare(prev.getWeight(), curr.getWeight());

            if (order1 != 0) {
                return order1;
            }
            if (prev.getWeldeTorId() == null || curr.getWeldeTorId() == null) {
                return order1;
            }
            return prev.getWeldeTorId().compareTo(curr.getWeldeTorId());
        }
    }
}
