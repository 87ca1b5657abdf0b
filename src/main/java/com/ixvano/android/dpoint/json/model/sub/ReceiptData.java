/*
 * Holds the receipt list read from the "receipt_list" JSON field and runs in-place passes over its
 * entries. These passes drop receipts of unwanted transaction types, move receipts with a coupon,
 * point lottery or shopping stamp to the front, and fill coupon names and entry details from the
 * local database through DatabaseExecutor. The two matching passes assign each receipt at most one
 * mission or stamp card by comparing the receipt's store IDs with each candidate's achievement
 * details, via compareAchieveDetailListBy and its two list helpers. Every pass changes the
 * ReceiptList objects held by mReceiptList and does nothing when that list is null.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.WeldeTorProgressStatus;
import com.ixvano.android.dpoint.widget.recyclerview.data.MemberChildStoreListData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionAchievementDetailData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import dao.CouponNameDao;
import dao.CouponFavoriteQuery;
import dao.PointBackCouponDao;

import com.google.gson.annotations.SerializedName;

/**
 * レシート一覧データ格納クラス
 *
 */
public class ReceiptData implements Serializable {

    /**
     * May be null when the JSON has no "receipt_list"; every method below checks for null before
     * iterating.
     */
    @SerializedName("receipt_list")
    private List<ReceiptList> mReceiptList;

    /**
     * Outcome of matching one receipt against one mission: NONE lets the search go on to the next
     * candidate, CANCEL (blacklist hit) ends the search for this receipt, OK means this candidate
     * matches.
     */
    private enum CompareResultKind {
        NONE,
        CANCEL,
        OK
    }

    /**
     * ReceiptListを取得
     *
     * @return ReceiptList
     */
    public List<ReceiptList> getReceiptList() {
        // Returns the field itself, so changes the caller makes to the list change this object's
        // data.
        return mReceiptList;
    }

    /**
     * 取引種別が付与・利用・付与利用以外のレシート情報を除外する
     */
    public void removeInvalidReceipt() {
        // A null or empty list leaves nothing to filter.
        if (CollectionUtils.isEmpty(mReceiptList)) {
            return;
        }
        // Removal goes through the iterator so that deleting during traversal does not throw
        // ConcurrentModificationException.
        Iterator<ReceiptList> itr = mReceiptList.iterator();
        while (itr.hasNext()) {
            ReceiptList receiptItem = itr.next();
            // Null entries are skipped and so stay in the list.
            if (receiptItem == null) {
                continue;
            }

            final ReceiptList.TRANSACTION_TYPE transactionType = ReceiptList.TRANSACTION_TYPE.convert(receiptItem.getTransactionType());

            // Anything convert maps to a type other than GRANT, USE or GRANT_USE is removed,
            // including values it does not recognise.
            if ((ReceiptList.TRANSACTION_TYPE.GRANT != transactionType) && (ReceiptList.TRANSACTION_TYPE.USE != transactionType) && (ReceiptList.TRANSACTION_TYPE.GRANT_USE != transactionType)) {
                itr.remove();
            }
        }
    }

    /**
     * クーポン、ポイントくじ、ショッピングスタンプを持つレシートが先頭になるようにReceiptListをソートする.
     */
    public void sortReceiptList() {
        if (mReceiptList == null) {
            return;
        }

        // Collections.sort is stable, so receipts that tie on all three flags keep their original
        // relative order. A null element would throw inside this comparator.
        Collections.sort(mReceiptList, new Comparator<ReceiptList>() {
            @Override
            public int compare(ReceiptList receiptList1, ReceiptList receiptList2) {
                boolean hasReceipt1 = receiptList1.hasCoupon();
                boolean hasReceipt2 = receiptList2.hasCoupon();
                if (hasReceipt1 != hasReceipt2) {

                    // The arguments are swapped so true sorts before false. For example, if
                    // receipt B has a coupon and A does not, compare(A, B) returns
                    // Boolean.compare(true, false) = 1, and B comes first.
                    return Boolean.compare(hasReceipt2, hasReceipt1);
                }

                // Only reached when both receipts agree on having a coupon, so the lottery flag
                // breaks the tie, then the stamp flag.
                hasReceipt1 = receiptList1.hasPointLottery();
                hasReceipt2 = receiptList2.hasPointLottery();
                if (hasReceipt1 != hasReceipt2) {

                    return Boolean.compare(hasReceipt2, hasReceipt1);
                }

                hasReceipt1 = receiptList1.hasShoppingStamp();
                hasReceipt2 = receiptList2.hasShoppingStamp();
                return Boolean.compare(hasReceipt2, hasReceipt1);
            }
        });
    }

    /**
     * DB より取得した、クーポン名称を更新する。
     *
     * @param context Context
     */
    public void updateApplicationCouponList(final Context context) {
        if (mReceiptList == null) {
            return;
        }
        // A null receipt element would throw here, because it is dereferenced without a check.
        for (ReceiptList receiptItem : mReceiptList) {
            if ((receiptItem.getMessagePointbackInfo() != null) &&
                    (receiptItem.getMessagePointbackInfo().getPointbackInfo() != null)) {
                List<ApplicationCouponList> targetCouponList = receiptItem.getMessagePointbackInfo().getPointbackInfo().getApplicationCouponLists();
                if (targetCouponList == null) {
                    continue;
                }
                for (ApplicationCouponList data : targetCouponList) {
                    if (data.getCouponId() == null) {
                        continue;
                    }
                    // Each coupon costs one database lookup. If no row exists the title is
                    // overwritten with null rather than kept.
                    data.setCouponTitle(getPointBackCouponNameNew(context, data.getCouponId()));
                }
            }
        }
    }

    /**
     * ＄ポイントレシートマッチング ミッション達成状態更新
     *
     * @param missions List<MissionData>
     */
    public void setReceiptStoreIdLinkedMission(List<MissionData> missions) {
        // Nothing happens when there are no missions or when the application settings disable
        // lottery receipt matching.
        if (CollectionUtils.isEmpty(missions)) {
            return;
        }

        // ＄ポイントレシート マッチング
        if (!DocomoApplication.getInstance().getSettings().isPointLotteryReceiptMatchingEnabled()) {
            return;
        }

        // Sorts the caller's list in place by ascending mission id, with missing ids last. This
        // decides which mission a receipt takes when several match, because setPointLotteryMission
        // keeps the first match.
        Collections.sort(missions, new MissionDataComparatorById());

        setPointLotteryMission(missions);
    }

    /**
     * ＄ポイントレシートマッチング ＄ポイントくじ 判定
     *
     * @param missions List<MissionData>
     */
    private void setPointLotteryMission(List<MissionData> missions) {
        // keys records store pairs already served by a receipt; missionDataList records missions
        // already assigned (compared with equals), so each mission goes to at most one receipt.
        List<String> keys = new ArrayList<>();
        List<MissionData> missionDataList = new ArrayList<>();
        if (mReceiptList == null) {
            return;
        }
        for (ReceiptList receiptData : mReceiptList) {
            // Null IDs become "" so that the key below never contains the text "null" and the
            // empty checks treat missing and blank alike.
            String affiliatedStoreId = getValueNotNull(receiptData.getAffiliatedStoreId());
            String storeId = getValueNotNull(receiptData.getStoreId());
            String suppliersId = getValueNotNull(receiptData.getSuppliersId());
            String dpcAffiliatedStoreId = getValueNotNull(receiptData.getDpcAffiliatedStoreId());
            // For example, affiliated store "A1" and store "S9" give "A1#S9". A later receipt with
            // the same pair is skipped once one has taken a mission.
            String key = affiliatedStoreId + "#" + storeId;
            if (keys.contains(key)) {
                continue;
            }
            MissionData targetMission = null;
            for (MissionData mission : missions) {
                if ((null == mission) || missionDataList.contains(mission)) {
                    continue;
                }
                List<MissionAchievementDetailData> achievementDetails = mission.getAchievementDetails();
                if (achievementDetails == null) {
                    continue;
                }

                // The affiliated store ID and store ID pair is tried first; the suppliers ID and
                // dpc affiliated store ID pair is tried only when the first pair returns NONE.
                CompareResultKind compareResultKind = compareAchieveDetailListBy(achievementDetails, affiliatedStoreId, storeId);
                if ((compareResultKind == CompareResultKind.OK)) {
                    targetMission = mission;
                    break;
                }
                // ブラックリスト該当時は検索を打ち切る
                if ((compareResultKind == CompareResultKind.CANCEL)) {
                    // CANCEL leaves the whole mission loop, so this receipt gets no mission even
                    // if a later mission would have matched.
                    break;
                }

                compareResultKind = compareAchieveDetailListBy(achievementDetails, suppliersId, dpcAffiliatedStoreId);
                if ((compareResultKind == CompareResultKind.OK)) {
                    targetMission = mission;
                    break;
                }
                if ((compareResultKind == CompareResultKind.CANCEL)) {
                    break;
                }
            }

            if (null != targetMission) {
                // The key is stored only when the affiliated store ID is present, so receipts
                // without one are never skipped as duplicates.
                if (!TextUtils.isEmpty(affiliatedStoreId)) {
                    keys.add(key);
                }
                missionDataList.add(targetMission);
                receiptData.setPointLotteryMissionData(targetMission);
            }
        }
        keys.clear();
        missionDataList.clear();
    }

    /**
     * ＄ポイントレシートマッチング しょッピングスタンプ 更新
     *
     * @param missions List<MissionWeldeTorData>
     */
    public void setReceiptStoreIdLinkedShoppingStampMission(List<MissionWeldeTorData> missions) {
        // This is the caller's list, not a copy: the removals below also remove cards from the
        // list the caller passed in.
        final List<MissionWeldeTorData> bufMissionWeldeTorDataList = missions;
        if (CollectionUtils.isEmpty(bufMissionWeldeTorDataList)) {
            return;
        }

        // ＄ポイントレシート マッチング
        if (!DocomoApplication.getInstance().getSettings().isShoppingStampReceiptMatchingEnabled()) {
            return;
        }

        // 排他条件の除外
        Iterator<MissionWeldeTorData> iterator = bufMissionWeldeTorDataList.iterator();
        while (iterator.hasNext()) {
            MissionWeldeTorData missionWeldeTorData = iterator.next();
            // Cards whose reward is earned, whose upper limit is exceeded or whose end date has
            // passed cannot take part in matching.
            if (missionWeldeTorData.getProgressStatus() == WeldeTorProgressStatus.REWARD_EARNED
                    || missionWeldeTorData.getProgressStatus() == WeldeTorProgressStatus.EXCEEDING_UPPER_LIMIT
                        || missionWeldeTorData.getProgressStatus() == WeldeTorProgressStatus.EXPIRED_END_DATE) {
                iterator.remove();
            }
        }

        // Local のスタンプカードと server のスタンプカード を分けて、リスト化する
        List<MissionWeldeTorData> localWeldeTorList = new ArrayList<>();
        List<MissionWeldeTorData> serverWeldeTorList = new ArrayList<>();
        for (MissionWeldeTorData missionWeldeTorData : bufMissionWeldeTorDataList) {
            // Server type 0 marks a local card; any other value is treated as a server card.
            if (missionWeldeTorData.getResponseServerType() == 0) {
                localWeldeTorList.add(missionWeldeTorData);
            } else {
                serverWeldeTorList.add(missionWeldeTorData);
            }
        }
        Collections.sort(localWeldeTorList, new ShoppingStampListData.ReceiptOrderComparator());
        Collections.sort(serverWeldeTorList, new MissionWeldeTorDataComparatorById());
        List<MissionWeldeTorData> sortedWeldeTorList = new ArrayList<>();

        // server スタンプカードを リストの先頭に追加する
        sortedWeldeTorList.addAll(serverWeldeTorList);
        // local スタンプカードを リストの末尾に追加する
        sortedWeldeTorList.addAll(localWeldeTorList);

        // 進捗状態、サーバー種別の順でソートする
        Collections.sort(sortedWeldeTorList, new MissionStampServerDataComparator());

        setShoppingStampMission(sortedWeldeTorList);
    }

    /**
     * ＄ポイントレシートマッチングしょっピングスタンプ カード判定
     *
     * @param missions List<MissionWeldeTorData>
     */
    private void setShoppingStampMission(List<MissionWeldeTorData> missions) {
        // Unlike the lottery pass, this holds card IDs, not objects. Once a card with a null ID is
        // assigned, contains(null) becomes true and every other card with a null ID is skipped
        // too.
        List<String> keys = new ArrayList<>();
        List<String> missionDataList = new ArrayList<>();
        if (mReceiptList == null) {
            return;
        }
        for (ReceiptList receiptData : mReceiptList) {
            String affiliatedStoreId = getValueNotNull(receiptData.getAffiliatedStoreId());
            String storeId = getValueNotNull(receiptData.getStoreId());
            String suppliersId = getValueNotNull(receiptData.getSuppliersId());
            String dpcAffiliatedStoreId = getValueNotNull(receiptData.getDpcAffiliatedStoreId());
            String key = affiliatedStoreId + "#" + storeId;
            if (keys.contains(key)) {
                continue;
            }
            MissionWeldeTorData targetMission = null;
            for (MissionWeldeTorData mission : missions) {
                if ((null == mission) || missionDataList.contains(mission.getWeldeTorId())) {
                    continue;
                }
                // local の場合
                if (mission.getResponseServerType() == 0) {
                    targetMission = mission;
                    break;
                }
                List<MissionAchievementDetailData> achievementDetails = mission.getAchievementDetails();
                if (achievementDetails == null) {
                    continue;
                }

                CompareResultKind compareResultKind = compareAchieveDetailListBy(achievementDetails, affiliatedStoreId, storeId);
                if ((compareResultKind == CompareResultKind.OK)) {
                    targetMission = mission;
                    break;
                }
                // ブラックリスト該当時は検索を打ち切る
                if ((compareResultKind == CompareResultKind.CANCEL)) {
                    break;
                }

                compareResultKind = compareAchieveDetailListBy(achievementDetails, suppliersId, dpcAffiliatedStoreId);
                if ((compareResultKind == CompareResultKind.OK)) {
                    targetMission = mission;
                    break;
                }
                if ((compareResultKind == CompareResultKind.CANCEL)) {
                    break;
                }
            }

            if (null != targetMission) {
                if (!TextUtils.isEmpty(affiliatedStoreId)) {
                    keys.add(key);
                }
                missionDataList.add(targetMission.getWeldeTorId());
                receiptData.setShoppingStampMissionData(targetMission);
            }
        }
        keys.clear();
        missionDataList.clear();
    }

    /**
     * 提携店舗IDと事業者IDが同じレシートの重複を除外
     */
    private List<ReceiptList> removeSameReceiptFromList(List<ReceiptList> bufReceiptList) {
        // LinkedHashMap keeps the first receipt for each affiliated store ID and suppliers ID pair
        // and preserves the input order. Null IDs become the text "null" in the key, so two
        // receipts that both lack IDs still collapse to one.
        final Map<String, ReceiptList> tempMap = new LinkedHashMap<>();
        for (ReceiptList item : bufReceiptList) {
            if (tempMap.containsKey(item.getAffiliatedStoreId() + "#" + item.getSuppliersId())) {
                continue;
            }
            tempMap.put(item.getAffiliatedStoreId() + "#" + item.getSuppliersId(), item);
        }
        return new ArrayList<>(tempMap.values());
    }

    /**
     * エントリーしたクーポンの特典詳細画面遷移情報の付加
     *
     * @param context Context
     */
    public void updateCouponEntryInfo(final Context context) {
        if (mReceiptList == null || mReceiptList.isEmpty()) {
            return;
        }
        // For each receipt, the first coupon data entry with a non-empty coupon list supplies the
        // receipt's CouponInfo, taken from the first element of that list. If no entry qualifies,
        // any CouponInfo already set on the receipt is used.
        for (final ReceiptList mReceipt : mReceiptList) {
            final List<CouponInfoData> couponData = mReceipt.getCouponData();
            if (couponData == null || couponData.size() == 0) {
                continue;
            }
            for (CouponInfoData mCouponData : couponData) {
                if (mCouponData == null) {
                    continue;
                }
                CouponListInfoFrameId info = mCouponData.getFrameId();
                if (info == null) {
                    continue;
                }
                List<CouponInfo> couponList = info.getCouponList();
                if (!CollectionUtils.isEmpty(couponList)) {
                    mReceipt.setCouponInfo(couponList.get(0));
                    break;
                }
            }
            final CouponInfo couponInfo = mReceipt.getCouponInfo();
            if (couponInfo == null || TextUtils.isEmpty(couponInfo.getCouponId())) {
                continue;
            }

            // A null detail map (null context or coupon id, or no row) leaves both entry kind and
            // judge kind null.
            Map<String, Integer> couponDetail = getCouponDetail(context, couponInfo.getCouponId());
            couponInfo.setCouponEntryKind(getEntryKindType(couponDetail));
            couponInfo.setCouponJudgeKind(getJudgeKindType(couponDetail));

            PointBackMissionInfo pointBackMissionInfo = couponInfo.getPointBackMissionInfo();

            // The database entry status is looked up only when the response already carried a
            // point back mission with a non-null entry status; that value is then replaced by the
            // local one.
            if (pointBackMissionInfo == null || pointBackMissionInfo.getEntryStatus() == null) {
                continue;
            }
            couponInfo.setCouponEntryStatus(getEntryStatus(context, couponInfo.getCouponId()));
        }
    }

    /**
     * DB よりクーポンの詳細情報を取得する
     *
     * @param context  コンテキスト
     * @param couponId クーポンId
     * @return 詳細情報のマップ
     */
    private Map<String, Integer> getCouponDetail(final Context context, final String couponId) {
        // Returns null without touching the database; callers pass this null on as null kinds.
        if (context == null || couponId == null) {
            return null;
        }
        // Returns whatever the DAO callback produces for this coupon id.
        return DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> process(SQLiteDatabase database) {
                PointBackCouponDao couponDao = new PointBackCouponDao();
                return couponDao.getCouponDetail(database, couponId);
            }
        });
    }

    /**
     * エントリー応募区分の取得
     *
     * @param couponDetail 判定区分と応募区分が含まれたマップ
     * @return 応募区分
     */
    private Integer getEntryKindType(Map<String, Integer> couponDetail) {
        if (couponDetail != null) {
            // A missing key also yields null.
            return couponDetail.get("point_back_entry_kind");
        }
        return null;
    }

    /**
     * エントリー応募状態区分の取得
     *
     * @param context  コンテキスト
     * @param couponId クーポンId
     * @return 応募状態区分
     */
    private Integer getEntryStatus(final Context context, final String couponId) {
        // Mirrors getCouponDetail's guard; a null result leaves the coupon's entry status null.
        if (context == null || couponId == null) {
            return null;
        }
        return DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Integer>() {
            @Override
            public Integer process(SQLiteDatabase database) {
                CouponFavoriteQuery couponFavoriteQuery = new CouponFavoriteQuery();
                return couponFavoriteQuery.getEntryStatus(database, couponId);
            }
        });
    }

    /**
     * 応募判定区分の取得
     *
     * @param couponDetail 判定区分と応募区分が含まれたマップ
     * @return 判定区分
     */
    private Integer getJudgeKindType(Map<String, Integer> couponDetail) {
        if (couponDetail != null) {
            // Reads the same map as getEntryKindType, so one database lookup serves both values.
            return couponDetail.get("point_back_judge_kind");
        }
        return null;
    }

    /**
     * Checks each achievement detail in order. A detail that names no stores in either list
     * matches outright, a blacklist hit gives CANCEL, and a detail with a whitelist that does not
     * contain the receipt is skipped. Otherwise the detail matches. For example, whitelist {"A1",
     * ["S1"]} with an empty blacklist gives OK for receipt A1/S1, while A1/S2 skips that detail
     * and returns NONE if no later detail matches. An earlier OK means the blacklists of later
     * details are never checked.
     */
    private CompareResultKind compareAchieveDetailListBy(List<MissionAchievementDetailData> achievementDetails, String receiptAffiliatedStoreId, String receiptStoreId) {
        // With both receipt IDs empty nothing can be compared, so the result is NONE and the
        // caller moves on.
        if (TextUtils.isEmpty(receiptAffiliatedStoreId) && TextUtils.isEmpty(receiptStoreId)) {
            return CompareResultKind.NONE;
        }
        boolean memberChildStoreExists;
        boolean memberChildStoreExistsInBlackList;
        for (MissionAchievementDetailData achievementDetail : achievementDetails) {
            if (achievementDetail == null) {
                continue;
            }
            // 例外判定
            List<MemberChildStoreListData> memberChildStoreList = achievementDetail.getMemberChildStoreList();
            memberChildStoreExists = isMemberChildStoreExists(memberChildStoreList);
            List<MemberChildStoreListData> memberChildStoreBlackList = achievementDetail.getMemberChildStoreBlackList();
            memberChildStoreExistsInBlackList = isMemberChildStoreExists(memberChildStoreBlackList);

            // 例外条件が両方ない場合、無条件で該当
            if (!memberChildStoreExists && !memberChildStoreExistsInBlackList) {
                return CompareResultKind.OK;
            }
            // 例外ブラックリストがあれば、ブラックリスト該当判定
            if (memberChildStoreExistsInBlackList && checkMemberChildStoreContains(memberChildStoreBlackList, receiptAffiliatedStoreId, receiptStoreId)) {
                return CompareResultKind.CANCEL;
            }
            if (memberChildStoreExists && !checkMemberChildStoreContains(memberChildStoreList, receiptAffiliatedStoreId, receiptStoreId)) {
                continue;
            }
            // 例外リストが空、または例外リストに該当する場合、該当
            return CompareResultKind.OK;

        }
        return CompareResultKind.NONE;
    }

    /**
     * @param memberChildStores        例外リスト
     * @param receiptAffiliatedStoreId レシートの提携店舗ID
     * @param receiptStoreId           レシートの店舗ID
     * @return boolean
     * @brief 例外リストの確認を行います。
     * @note 例外リスト(店舗ｶﾃｺﾞﾘ)内のmemberStoreId、childStoreIdListに指定された提携店舗IDと店舗IDが同じ場合に、
     * ミッションの達成対象店舗とします
     */
    private boolean checkMemberChildStoreContains(final List<MemberChildStoreListData> memberChildStores, final String receiptAffiliatedStoreId, final String receiptStoreId) {
        if (CollectionUtils.isEmpty(memberChildStores)) {
            return false;
        }
        // An entry matches when its member store ID equals the receipt's affiliated ID, with both
        // empty also counting as equal, and its store rule holds. The store rule holds when the
        // child list contains the receipt's store, when both the child list and the receipt store
        // are empty, or when the affiliated ID matched and the child list is empty.
        for (MemberChildStoreListData storeDataItem : memberChildStores) {
            if (storeDataItem == null) {
                continue;
            }
            final String checkAffiliatedStoreId = storeDataItem.getMemberStoreId();
            final List<String> checkStoreIdList = storeDataItem.getChildStoreIdList();
            // 提携店舗ID一致判定
            boolean matchAffiliatedStoreId = (TextUtils.isEmpty(checkAffiliatedStoreId) && TextUtils.isEmpty(receiptAffiliatedStoreId)) || (checkAffiliatedStoreId != null && checkAffiliatedStoreId.equals(receiptAffiliatedStoreId));
            // 店舗ID一致判定
            boolean matchStoreId = (TextUtils.isEmpty(receiptStoreId) && CollectionUtils.isEmpty(checkStoreIdList)) || (checkStoreIdList != null && checkStoreIdList.contains(receiptStoreId)) ||
                    (matchAffiliatedStoreId && CollectionUtils.isEmpty(checkStoreIdList));
            // Example: entry {"A1", []} with receipt "A1"/"S5" matches through the empty child
            // list. Entry {"", ["S5"]} with the same receipt does not match, because the
            // affiliated IDs differ.
            if (matchAffiliatedStoreId && matchStoreId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 例外リストの確認を行います。
     *
     * @param memberChildStores 例外リスト
     * @return 例外リスト(店舗ｶﾃｺﾞﾘ)内にmemberStoreIdまたはchildStoreIdListが指定された要素があれば true
     */
    private boolean isMemberChildStoreExists(final List<MemberChildStoreListData> memberChildStores) {
        // Entries that name neither a member store ID nor any child store are ignored, so a list
        // made only of such entries counts as absent and does not restrict matching.
        if (CollectionUtils.isEmpty(memberChildStores)) {
            return false;
        }
        for (MemberChildStoreListData storeDataItem : memberChildStores) {
            if (storeDataItem == null) {
                continue;
            }
            final String checkAffiliatedStoreId = storeDataItem.getMemberStoreId();
            final List<String> checkStoreIdList = storeDataItem.getChildStoreIdList();
            if (!(TextUtils.isEmpty(checkAffiliatedStoreId) && CollectionUtils.isEmpty(checkStoreIdList))) {
                return true;
            }
        }
        return false;
    }

    /**
     * DB からクーポンIDに対応する新しいクーポン名称を取得
     */
    private String getPointBackCouponNameNew(Context context, final String couponID) {
        // Reads the row for this coupon ID and returns its "coupon_name_new" column; the result is
        // null when there is no row or no such column.
        final ContentValues couponNameValues = DatabaseExecutor.execute(context,
                new DatabaseExecutor.DatabaseCallback<ContentValues>() {
                    @Override
                    public ContentValues process(SQLiteDatabase database) {
                        CouponNameDao couponNameDao = new CouponNameDao(database);
                        return couponNameDao.findByCouponId(couponID);
                    }
                });
        if (couponNameValues == null) {
            return null;
        }
        return couponNameValues.getAsString("coupon_name_new");
    }

    /**
     * ホワイト/ブラックリスト取得処理
     */
    private List<String> getStoreIdWhiteOrBlackList(MissionData missionData, boolean isWhiteList) {
        // Collects either the whitelist or the blacklist store IDs from all achievement details,
        // depending on isWhiteList; only the matching result list is ever filled.
        List<MissionAchievementDetailData> missionAchievementDetailDataList = missionData.getAchievementDetails();
        if (CollectionUtils.isEmpty(missionAchievementDetailDataList)) {
            return new ArrayList<>();
        } else {
            List<String> resultWhiteList = new ArrayList<>();
            List<String> resultBlackList = new ArrayList<>();
            List<String> targetList = null;
            for (MissionAchievementDetailData data : missionAchievementDetailDataList) {
                if (data == null) {
                    continue;
                }
                if (isWhiteList) {
                    targetList = data.getMemberStoreIdList();
                } else {
                    targetList = data.getMemberStoreIdBlacklist();
                }
                if (CollectionUtils.isEmpty(targetList)) {
                    continue;
                }
                if (isWhiteList) {
                    resultWhiteList.addAll(targetList);
                } else {
                    resultBlackList.addAll(targetList);
                }
            }
            // LinkedHashSet removes duplicates and keeps the first occurrence. For example, [A, B]
            // and [B, C] give [A, B, C].
            return new ArrayList<>(new LinkedHashSet<String>(isWhiteList ? resultWhiteList : resultBlackList));
        }
    }

    /**
     * Lets the matching code build keys and compare IDs without null checks.
     */
    private String getValueNotNull(String str) {
        return str == null ? "" : str;
    }

    private static class MissionDataComparatorById implements Comparator<MissionData> {
        @Override
        public int compare(MissionData lhs, MissionData rhs) {
            // Missions without an id sort after those with one and compare as equal to each other.
            if (lhs.getMissionId() == null || rhs.getMissionId() == null) {
                return Boolean.compare(lhs.getMissionId() == null, rhs.getMissionId() == null);
            }
            // Both IDs are present here, so the IDs' own ordering decides.
            return lhs.getMissionId().compareTo(rhs.getMissionId());
        }
    }

    private static class MissionWeldeTorDataComparatorById implements Comparator<MissionWeldeTorData> {
        @Override
        public int compare(MissionWeldeTorData lhs, MissionWeldeTorData rhs) {
            // Cards without an id sort after those with one and compare as equal to each other.
            if (lhs.getWeldeTorId() == null || rhs.getWeldeTorId() == null) {
                return Boolean.compare(lhs.getWeldeTorId() == null, rhs.getWeldeTorId() == null);
            }
            return lhs.getWeldeTorId().compareTo(rhs.getWeldeTorId());
        }
    }

    public static class MissionStampServerDataComparator implements Comparator<MissionWeldeTorData> {
        @Override
        public int compare(MissionWeldeTorData lhs, MissionWeldeTorData rhs) {

            // Orders by the declaration order of WeldeTorProgressStatus, then by ascending server
            // type. This needs a non-null progress status on every card.
            int compareRank = Integer.compare(lhs.getProgressStatus().ordinal(), rhs.getProgressStatus().ordinal());
            if (compareRank != 0) {
                return compareRank;
            }
            // Cards equal on both status and server type return 0, so a stable sort leaves them in
            // their earlier order.
            return Integer.compare(lhs.getResponseServerType(), rhs.getResponseServerType());
        }
    }
}
