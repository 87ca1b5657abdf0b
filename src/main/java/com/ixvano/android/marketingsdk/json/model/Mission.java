package com.ixvano.android.marketingsdk.json.model;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.marketingsdk.enumerate.MissionLogicalOperatorKind;

import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * ミッションモデル
 *
 */
public class Mission {

	/**
	 * ミッション達成状態：達成済み
	 *
	 */
	private static final int MISSION_ACHIEVED_VALUE = 1;

	/**
	 * 報酬獲得状態：獲得済み
	 *
	 */
	private static final int REWARD_GAIN_VALUE = 1;

	/**
	 * ミッションID
	 */
	@SerializedName(value = "missionId")
	private String mMissionId;

	/**
	 * ミッション名称
	 */
	@SerializedName(value = "missionName")
	private String mMissionName;

	/**
	 * ミッション概要
	 */
	@SerializedName(value = "missionOverview")
	private String mMissionOverview;

	/**
	 * ミッションテキスト
	 */
	@SerializedName(value = "missionText")
	private String mMissionText;

	/**
	 * 画像URL1
	 */
	@SerializedName(value = "imageURL1")
	private String mImageURL1;

	/**
	 * 画像遷移先URL1
	 */
	@SerializedName(value = "imageTransferURL1")
	private String mImageTransferURL1;

	/**
	 * 画像URL2
	 */
	@SerializedName(value = "imageURL2")
	private String mImageURL2;

	/**
	 * 画像遷移先URL2
	 */
	@SerializedName(value = "imageTransferURL2")
	private String mImageTransferURL2;

	/**
	 * リンクボタン文言
	 */
	@SerializedName(value = "linkButtonWord")
	private String mLinkButtonWord;

	/**
	 * リンクURL
	 */
	@SerializedName(value = "linkURL")
	private String mLinkURL;

	/**
	 * エントリー状態
	 */
	@SerializedName(value = "entryStatus")
	private int mEntryStatus;

	/**
	 * エントリー区分
	 */
	@SerializedName(value = "entryKind")
	private int mEntryKind;

	/**
	 * エントリー日時
	 */
	@SerializedName(value = "entryDateTime")
	private String mEntryDateTime;

	/**
	 * ミッション達成条件リスト
	 */
	@SerializedName(value = "achievementConditionList")
	private List<MissionAchievementCondition> mAchievementConditionList;

	/**
	 * ミッション達成条件　論理演算子区分
	 */
	@SerializedName(value = "missionLogicalOperatorKind")
	private MissionLogicalOperatorKind mMissionLogicalOperatorKind;

	/**
	 * ミッション達成状態
	 */
	@SerializedName(value = "missionStatus")
	private int mMissionStatus;

	/**
	 * 総合テキストタイトル
	 */
	@SerializedName(value = "genericTextTitle")
	private String mGenericTextTitle;

	/**
	 * 総合テキスト説明
	 */
	@SerializedName(value = "genericTextExplanation")
	private String mGenericTextExplanation;

	/**
	 * 報酬獲得状態
	 */
	@SerializedName(value = "rewardStatus")
	private int mRewardStatus;

	/**
	 * 報酬区分
	 */
	@SerializedName(value = "rewardKind")
	private int mRewardKind;

	/**
	 * 報酬獲得期限
	 */
	@SerializedName(value = "rewardEndTerm")
	private String mRewardEndTerm;

	/**
	 * 報酬説明
	 */
	@SerializedName(value = "rewardExplanation")
	private String mRewardExplanation;

	/**
	 * 報酬遷移先URL
	 */
	@SerializedName(value = "rewardTransferURL")
	private String mRewardTransferURL;

	/**
	 * 報酬ボタン文言
	 */
	@SerializedName(value = "rewardButtonWord")
	private String mRewardButtonWord;

	/**
	 * 報酬詳細
	 */
	@SerializedName(value = "reward")
	private MissionReward mReward;

	/**
	 * 報酬ポイント獲得数
	 */
	@SerializedName(value = "earnRewardPoint")
	private int mEarnRewardPoint;

	/**
	 * 報酬クーポンID
	 */
	@SerializedName(value = "earnCouponId")
	private String mEarnCouponId;

	/**
	 * 報酬クーポン名
	 */
	@SerializedName(value = "earnCouponName")
	private String mEarnCouponName;

	/**
	 * 報酬着せ替えコンテンツID
	 */
	@SerializedName(value = "earnChangingClothesCid")
	private String mEarnChangingClothesCid;

	/**
	 * 報酬着せ替え名称
	 */
	@SerializedName(value = "earnChangingClothesContentName")
	private String mEarnChangingClothesContentName;

	/**
	 * 報酬種別ID
	 */
	@SerializedName(value = "earnRewardKind")
	private int mEarnRewardKind;

	/**
	 * 報酬獲得数
	 */
	@SerializedName(value = "earnRewardNum")
	private int mEarnRewardNum;

	/**
	 * 利用開始期間
	 */
	@SerializedName(value = "startTerm")
	private String mStartTerm;

	/**
	 * 利用終了期間
	 */
	@SerializedName(value = "endTerm")
	private String mEndTerm;

	/**
	 * 利用可能ステータス
	 */
	@SerializedName(value = "activationStatus")
	private int mActivationStatus;

	/**
	 * 利用可能条件
	 */
	@SerializedName(value = "activationConditionList")
	private List<MissionActivationCondition> mActivationConditionList;

	/**
	 * 拡張項目
	 */
	@SerializedName(value = "extentionItems")
	private String mExtentionItems;

	/**
	 * ミッションIDを取得する.
	 * @return ミッションID
	 */
	public String getMissionId() {
		// The mission ID is the only field that equals and hashCode read, so it decides identity
		// in sets and maps.
		return mMissionId;
	}

	/**
	 * ミッション名称を取得する.
	 * @return ミッション名称
	 */
	public String getMissionName() {
		return mMissionName;
	}

	/**
	 * ミッション概要を取得する.
	 * @return ミッション概要
	 */
	public String getMissionOverview() {
		return mMissionOverview;
	}

	/**
	 * ミッションテキストを取得する.
	 * @return ミッションテキスト
	 */
	public String getMissionText() {
		return mMissionText;
	}

	/**
	 * 画像URL1を取得する
	 * @return 画像URL1
	 */
	public String getImageURL1() {
		return mImageURL1;
	}

	/**
	 * 画像URL2を取得する
	 * @return 画像URL2
	 */
	public String getImageURL2() {
		return mImageURL2;
	}

	/**
	 * 画像遷移URL1を取得する
	 * @return 画像遷移URL1
	 */
	public String getImageTransferURL1() {
		return mImageTransferURL1;
	}

	/**
	 * 画像遷移URL2を取得する
	 * @return 画像遷移URL2
	 */
	public String getImageTransferURL2() {
		return mImageTransferURL2;
	}

	/**
	 * リンクボタン文言を取得する
	 * @return リンクボタン文言
	 */
	public String getLinkButtonWord() {
		return mLinkButtonWord;
	}

	/**
	 * リンクURLを取得する
	 * @return リンクURL
	 */
	public String getLinkURL() {
		return mLinkURL;
	}

	/**
	 * エントリー状態を取得する
	 * @return エントリー状態
	 */
	public int getEntryStatus() {
		return mEntryStatus;
	}

	/**
	 * エントリー区分を取得する.
	 * @return エントリー区分
	 */
	public int getEntryKind() {
		return mEntryKind;
	}

	/**
	 * エントリー日時を取得する
	 * @return エントリー日時
	 */
	public String getEntryDateTime() {
		return mEntryDateTime;
	}

	/**
	 * ミッション達成条件を取得する
	 * @return ミッション達成条件
	 */
	public List<MissionAchievementCondition> getAchievementConditionList() {
		// Returns the held list itself, not a copy, so changes made through it show up in this
		// mission.
		return mAchievementConditionList;
	}

	/**
	 * ミッション達成条件　論理演算子区分を取得する
	 * @return　ミッション達成条件　論理演算子区分
	 */
	public MissionLogicalOperatorKind getMissionLogicalOperatorKind() {
		return mMissionLogicalOperatorKind;
	}

	/**
	 * ミッション達成状態を取得する
	 * @return　ミッション達成状態
	 */
	public int getMissionStatus() {
		return mMissionStatus;
	}

	/**
	 * 総合テキストタイトルを取得する
	 * @return　総合テキストタイトル
	 */
	public String getGenericTextTitle() {
		return mGenericTextTitle;
	}

	/**
	 * 総合テキスト説明を取得する
	 * @return　総合テキスト説明
	 */
	public String getGenericTextExplanation() {
		return mGenericTextExplanation;
	}

	/**
	 * 報酬獲得状態を取得する
	 * @return　報酬獲得状態
	 */
	public int getRewardStatus() {
		return mRewardStatus;
	}

	/**
	 * 報酬区分を取得する
	 * @return　報酬区分
	 */
	public int getRewardKind() {
		return mRewardKind;
	}

	/**
	 * 報酬獲得期限を取得する
	 * @return　報酬獲得期限
	 */
	public String getRewardEndTerm() {
		return mRewardEndTerm;
	}

	/**
	 * 報酬説明を取得する
	 * @return　報酬説明
	 */
	public String getRewardExplanation() {
		return mRewardExplanation;
	}

	/**
	 * 報酬遷移先URLを取得する
	 * @return　報酬遷移先URL
	 */
	public String getRewardTransferURL() {
		return mRewardTransferURL;
	}

	/**
	 * 報酬ボタン文言を取得する
	 * @return　報酬ボタン文言
	 */
	public String getRewardButtonWord() {
		return mRewardButtonWord;
	}

	/**
	 * 報酬詳細を取得する
	 * @return　報酬詳細
	 */
	public MissionReward getReward() {
		return mReward;
	}

	/**
	 * 報酬ポイント獲得数を取得する
	 * @return　報酬ポイント獲得数
	 */
	public int getEarnRewardPoint() {
		return mEarnRewardPoint;
	}

	/**
	 * 報酬クーポンIDを取得する
	 * @return　報酬クーポンID
	 */
	public String getEarnCouponId() {
		return mEarnCouponId;
	}

	/**
	 * 報酬クーポン名を取得する
	 * @return　報酬クーポン名
	 */
	public String getEarnCouponName() {
		return mEarnCouponName;
	}

	/**
	 * 報酬着せ替えコンテンツIDを取得する
	 * @return　報酬着せ替えコンテンツID
	 */
	public String getEarnChangingClothesId() {
		// Backed by the earnChangingClothesCid key; the accessor name drops the Cid suffix.
		return mEarnChangingClothesCid;
	}

	/**
	 * 報酬着せ替え名称を取得する
	 * @return　報酬着せ替え名称
	 */
	public String getEarnChangingClothesContentName() {
		return mEarnChangingClothesContentName;
	}

	/**
	 * 報酬種別IDを取得する
	 * @return　報酬種別ID
	 */
	public int getEarnRewardKind() {
		return mEarnRewardKind;
	}

	/**
	 * 報酬獲得数を取得する
	 * @return　報酬獲得数
	 */
	public int getEarnRewardNumber() {
		// Backed by the earnRewardNum key; the accessor name spells out Number.
		return mEarnRewardNum;
	}

	/**
	 * 利用開始期間を取得する
	 * @return　利用開始期間
	 */
	public String getStartTerm() {
		return mStartTerm;
	}

	/**
	 * 利用終了期間を取得する
	 * @return　利用終了期間
	 */
	public String getEndTerm() {
		return mEndTerm;
	}

	/**
	 * 利用可能ステータスを取得する
	 * @return　利用可能ステータス
	 */
	public int getActivationStatus() {
		return mActivationStatus;
	}

	/**
	 * 利用可能条件を取得する
	 * @return　利用可能条件
	 */
	public List<MissionActivationCondition> getActivationConditionList() {
		// Returns the held list itself, not a copy; null until it is parsed in.
		return mActivationConditionList;
	}

	/**
	 * 拡張項目を取得する
	 * @return　拡張項目
	 */
	public String getExtentionItems() {
		return mExtentionItems;
	}

	/**
	 * 拡張項目を設定する
	 * @param items　拡張項目
	 */
	public void setExtentionItems(final String items) {
		mExtentionItems = items;
	}

	/**
	 * 利用可能ステータスを設定する
	 * @param status　利用可能ステータス
	 */
	public void setActivationStatus(final int status) {
		mActivationStatus = status;
	}

	/**
	 * ミッション達成条件　論理演算子区分を設定する
	 * @param kind　ミッション達成条件　論理演算子区分
	 */
	public void setMissionLogicalOperatorKind(final MissionLogicalOperatorKind kind) {
		mMissionLogicalOperatorKind = kind;
	}

	/**
	 * ミッションが達成済みかどうかを判定する
	 * @return 達成済みの場合はtrue
	 */
	public boolean isAchieved() {
		// True only for exactly 1; 0, the int default when nothing is assigned, and any other
		// value count as not achieved.
		return mMissionStatus == MISSION_ACHIEVED_VALUE;
	}

	/**
	 * ミッション報酬が獲得済みかどうかを判定する
	 * @return 獲得済みの場合はtrue
	 */
	public boolean isFinalRewardGain() {
		// True only for exactly 1; every other status, including the default 0, counts as not
		// gained.
		return mRewardStatus == REWARD_GAIN_VALUE;
	}

	/**
	 * 画像遷移URL1を設定する
	 * @param url　画像遷移URL1
	 */
	public void setImageTransferURL1(final String url) {
		mImageTransferURL1 = url;
	}

	/**
	 * 画像遷移URL2を設定する
	 * @param url　画像遷移URL2
	 */
	public void setImageTransferURL2(final String url) {
		mImageTransferURL2 = url;
	}

	/**
	 * 画像URL1を設定する
	 * @param url　画像URL1
	 */
	public void setImageURL1(final String url) {
		mImageURL1 = url;
	}

	/**
	 * 画像URL2を設定する
	 * @param url　画像URL2
	 */
	public void setImageURL2(final String url) {
		mImageURL2 = url;
	}

	/**
	 * 報酬説明を設定する
	 * @param explanation　報酬説明
	 */
	public void setRewardExplanation(final String explanation) {
		mRewardExplanation = explanation;
	}

	/**
	 * リンクURLを設定する
	 * @param url　リンクURL
	 */
	public void setLinkURL(final String url) {
		mLinkURL = url;
	}

	/**
	 * エントリー状態を設定する
	 * @param status　エントリー状態
	 */
	public void setEntryStatus(final int status) {
		mEntryStatus = status;
	}

	/**
	 * エントリー区分を設定する
	 * @param kind　エントリー区分
	 */
	public void setEntryKind(final int kind) {
		mEntryKind = kind;
	}

	/**
	 * ミッション達成状態を設定する
	 * @param status　ミッション達成状態
	 */
	public void setMissionStatus(final int status) {
		// Storing 1 here is what makes isAchieved return true.
		mMissionStatus = status;
	}

	/**
	 * 総合テキスト説明を設定する
	 * @param explanation　総合テキスト説明
	 */
	public void setGenericTextExplanation(final String explanation) {
		mGenericTextExplanation = explanation;
	}

	/**
	 * 報酬獲得状態を設定する
	 * @param status　報酬獲得状態
	 */
	public void setRewardStatus(final int status) {
		// Storing 1 here is what makes isFinalRewardGain return true.
		mRewardStatus = status;
	}

	/**
	 * 報酬遷移先URLを設定する
	 * @param url　報酬遷移先URL
	 */
	public void setRewardTransferURL(final String url) {
		mRewardTransferURL = url;
	}

	/**
	 * 報酬ポイント獲得数を設定する
	 * @param point　報酬ポイント獲得数
	 */
	public void setEarnRewardPoint(final int point) {
		mEarnRewardPoint = point;
	}

	/**
	 * 報酬クーポンIDを設定する
	 * @param couponId　報酬クーポンID
	 */
	public void setEarnCouponId(final String couponId) {
		mEarnCouponId = couponId;
	}

	/**
	 * 報酬クーポン名を設定する
	 * @param event　報酬クーポン名
	 */
	public void setEarnCouponName(final String event) {
		mEarnCouponName = event;
	}

	/**
	 * 報酬着せ替えコンテンツIDを設定する
	 * @param id　報酬着せ替えコンテンツID
	 */
	public void setEarnChangingClothesId(final String id) {
		// Writes the field behind the earnChangingClothesCid key, the same one
		// getEarnChangingClothesId reads.
		mEarnChangingClothesCid = id;
	}

	/**
	 * 報酬着せ替え名称を設定する
	 * @param name　報酬着せ替え名称
	 */
	public void setEarnChangingClothesContentName(final String name) {
		mEarnChangingClothesContentName = name;
	}

	/**
	 * 報酬種別IDを設定する
	 * @param id　報酬種別ID
	 */
	public void setEarnRewardKind(final int id) {
		mEarnRewardKind = id;
	}

	/**
	 * 報酬獲得数を設定する
	 * @param num　報酬獲得数
	 */
	public void setEarnRewardNumber(final int num) {
		// Writes the field behind the earnRewardNum key.
		mEarnRewardNum = num;
	}

	/**
	 * エントリー日時を設定する
	 * @param date　エントリー日時
	 */
	public void setEntryDateTime(final String date) {
		mEntryDateTime = date;
	}

	/**
	 * ミッションテキストを設定する
	 * @param missionText　ミッションテキスト
	 */
	public void setMissionText(final String missionText) {
		mMissionText = missionText;
	}

	/**
	 * ミッション概要を設定する
	 * @param missionOverview　ミッション概要
	 */
	public void setMissionOverview(final String missionOverview) {
		mMissionOverview = missionOverview;
	}

	/**
	 * ミッション達成条件リストの先頭から最初のミッション達成詳細を取得する
	 * @return　最初のミッション達成詳細
	 */
	public MissionAchievementDetail getFirstAchievementDetail() {
		// A null or empty condition list yields null instead of throwing.
		if (CollectionUtils.isEmpty(mAchievementConditionList)) {
			return null;
		}
		// Only the first condition is consulted; later conditions are never read, even when this
		// one has no details.
		final MissionAchievementCondition achievementCondition = mAchievementConditionList.get(0);
		// A null entry at the head of the list also yields null.
		if (achievementCondition == null) {
			return null;
		}
		final List<MissionAchievementDetail> achievementDetailList = achievementCondition.getAchievementDetail();
		// A first condition with a null or empty detail list yields null; the method does not fall
		// through to the next condition.
		if (CollectionUtils.isEmpty(achievementDetailList)) {
			return null;
		}
		// Only the first detail of the first condition is returned. For conditions [A{d1,d2},
		// B{d3}] the result is d1.
		return achievementDetailList.get(0);
	}

	/**
	 * オーバーライドequals.
	 * @param o オブジェクト
	 * @return 比較結果
	 */
	@Override
	public boolean equals(final Object o) {
		// Two missions with the same ID are equal even when status, reward or texts differ.
		// Objects.equals treats two null IDs as equal.
		if (this == o) {
			return true;
		}
		if (!(o instanceof Mission)) {
			return false;
		}
		final Mission mission = (Mission) o;
		return Objects.equals(mMissionId, mission.mMissionId);
	}

	/**
	 * オーバーライドHashCode.
	 * @return HashCode
	 */
	@Override
	public int hashCode() {
		// Derived from the mission ID alone, matching equals, so hash sets and map keys collapse
		// missions that share an ID.
		return Objects.hashCode(mMissionId);
	}
}
