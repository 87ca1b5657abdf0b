/*
 * Holds one mission stamp card and turns it into the values a list row needs: stamp counts and
 * icons, deadline labels, date texts, info rows and overlay visibility. It is built either from a
 * MissionStampCards response or from a Parcel. The response constructor fills fields in a set
 * order: achievement details first, then remaining days, clamped stamp counts, a store name looked
 * up in the local database, and finally the overlay type. writeToParcel and the private Parcel
 * constructor must list fields in the same order. After construction, callers may change
 * progressStatus, overlayType and similar fields through setters.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.StoreInfo;
import com.ixvano.android.dpoint.enumerate.ConditionKind;
import com.ixvano.android.dpoint.enumerate.WeldeTorProgressStatus;
import com.ixvano.android.dpoint.enumerate.WeldeTorOverlayType;
import com.ixvano.android.marketingsdk.json.model.MissionStampAchievementCondition;
import com.ixvano.android.marketingsdk.json.model.MissionStampAchievementDetail;
import com.ixvano.android.marketingsdk.json.model.MissionStampCards;
import com.ixvano.android.marketingsdk.json.model.Rewards;
import com.ixvano.android.marketingsdk.json.model.RewardsLotteries;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import util.DateFormatter;
import app.mission.DateUtils;
import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.StoreInfoDao;

import state.AchievementStatus;


/**
 * ミッション＆スタンプカードのデータ表現クラス
 * 代表カードとスタンプカードで使う
 */

public class MissionWeldeTorData implements Parcelable {
	/**
	 * Log tag used when date parsing fails in the date-text and remaining-day helpers.
	 */
	private static final String TAG = "dpoint " + MissionWeldeTorData.class.getSimpleName();

	/**
	 * 達成状況
	 */
	private AchievementStatus achievementStatus = AchievementStatus.NOT_YET;

	/**
	 * Set to null for representative cards; for stamp cards, cardId takes the same value as
	 * weldeTorId.
	 */
	private String repCardId;
	private String cardId;

	/**
	 * ミッションスタンプカードID
	 */
	private String weldeTorId;

	/**
	 * Copied from the response and only passed through; it takes part in isSameContent and the
	 * parcel.
	 */
	private int rewardKind;

	/**
	 * 達成した達成条件ミッションの詳細
	 */
	private List<MissionAchievementDetailData> achievementDetails;

	/**
	 * Representative cards take this text from the response; stamp cards pick one of two string
	 * resources, depending on hasLottery.
	 */
	private String linkButtonText;

	/**
	 * False for both null and empty text.
	 */
	public boolean hasLinkButtonText() {
		return !TextUtils.isEmpty(linkButtonText);
	}

	private String genericTitle;

	/**
	 * storeText and privilegeText are joined by getSummaryText; the constructor also copies the
	 * same response values into storeDisplayText and privilegeDisplayText for getInfoItems.
	 */
	private String storeText;
	private String privilegeText;

	/**
	 * ミッショングループID
	 */
	private String missionGroupId;

	/**
	 * 獲得スタンプ数と総スタンプ数
	 */
	private int acquiredCount;
	/**
	 * After initStampCounts, totalCount lies in 0..10 and acquiredCount lies in 0..totalCount; the
	 * stamp-slot methods below rely on these ranges.
	 */
	private int totalCount;

	/**
	 * Drives the five overlay visibility getters. updateOverlayState sets it from progressStatus
	 * and the two reward flags, and setOverlayType can override it.
	 */
	private WeldeTorOverlayType overlayType = WeldeTorOverlayType.STAMP_CARD;

	/**
	 * Exposed by getStampImageUrl only when the scheme is http or https.
	 */
	private String stampImageUrl;
	private String linkUrl;

	private int weight;

	private int activationStatus;

	/**
	 * Derived from the first reward lottery's probability. Representative cards compare it with
	 * 10000.0 and stamp cards compare it with 100.0.
	 */
	private boolean hasLottery;

	private int responseServerType;
	/**
	 * These defaults only remain on objects built with the empty constructor; the response
	 * constructor overwrites both from the base info.
	 */
	private String mediaId = "02";
	private String serviceId = "a5";

	private int priority;
	private String weldeTorName;
	private String description;
	private String accCondText;
	/**
	 * Together with finalRewardAchieved, this selects between the stamp-card, achieved and
	 * rewarded overlays and decides isRewardCompleted.
	 */
	private boolean clearFlag;

	/**
	 * 掲載開始日時
	 */
	private String publishBeginDateTime;
	/**
	 * Parsed as "yyyy/MM/dd HH:mm:ss" to compute daysUntilEnd and the over-date texts.
	 */
	private String publishEndDateTime;

	/**
	 * 最終特典の達成状態
	 */
	private boolean finalRewardAchieved;

	private String stampAcqLastDateTime;

	/**
	 * The response constructor fills this from the reward-acquisition end time, so at first it
	 * matches rewardAcqEndDateTime; setRewardEndDateTime can change it on its own.
	 */
	private String rewardEndDateTime;
	private String rewardAcqEndDateTime;

	/**
	 * Whole days left until publishEndDateTime. It is -1 once the end has passed and stays at the
	 * default 8 when the end text is empty. The deadline resource methods map only 0 to 7, and
	 * hasNoDeadlineSoon treats 8 and above as no deadline.
	 */
	private int daysUntilEnd = 8;

	/**
	 * Filled by loadStoreName from the local store table; it is null when no store id or no
	 * matching row is found.
	 */
	private String storeName;

	private int pendingCount;

	/**
	 * The response constructor never changes this default, so its updateOverlayState call decides
	 * the overlay only from the reward flags. After setProgressStatus, call updateOverlayState
	 * again to move the overlay.
	 */
	private WeldeTorProgressStatus progressStatus = WeldeTorProgressStatus.RUNNING_NO_PROGRESS;

	private int displayOrder;

	/**
	 * 台紙の背景色コード
	 */
	private String mountColor;

	private String extraTextA;
	private String extraTextB;
	private String privilegeRecvTitle;
	private String privilegeRecvText;
	/**
	 * Each title/text pair becomes one info row only when both parts are non-empty.
	 */
	private String reserve1Title;
	private String reserve1Text;
	private String reserve2Title;
	private String reserve2Text;
	private String accCondTitle;
	private String accCondDisplayText;
	private String privilegeTitle;
	private String privilegeDisplayText;
	private String storeTitle;
	private String storeDisplayText;

	private String siteButtonName;
	private String siteUrl;
	private boolean rewardFlagA, rewardFlagB, rewardFlagC, rewardFlagD;

	public String getSiteButtonName() {
		return siteButtonName;
	}

	/**
	 * Example: with daysUntilEnd at 7 this returns false; with 8 (the default when no end date is
	 * set) it returns true.
	 */
	public boolean hasNoDeadlineSoon() {
		return daysUntilEnd >= 8;
	}

	public boolean getHasLottery() {
		return hasLottery;
	}

	/**
	 * Compares the current acquiredCount with the count saved under weldeTorId in
	 * CouponNewArrivalStore. Example: saved 3 and acquired 4 gives true. An empty id or a null
	 * saved value gives false. With no saved entry, any acquired stamp counts as a change.
	 */
	public boolean hasStampCountChanged(Context context) {
		if (TextUtils.isEmpty(weldeTorId)) {
			return false;
		}
		// 保存済みのスタンプ数と比較する
		CouponNewArrivalStore store = new CouponNewArrivalStore(context);
		HashMap<String, Integer> counts = store.getStampCounts();
		if (counts != null && counts.containsKey(weldeTorId)) {
			final Integer savedCount = counts.get(weldeTorId);
			if (savedCount == null) {
				return false;
			}
			return savedCount != acquiredCount;
		}
		return acquiredCount != 0;
	}

	/**
	 * Joins the three texts with no separator in the order condition, privilege, store, skipping
	 * empty ones; the result is "" when all three are empty.
	 */
	public String getSummaryText() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(accCondText)) {
			sb.append(accCondText);
		}
		if (!TextUtils.isEmpty(privilegeText)) {
			sb.append(privilegeText);
		}
		if (!TextUtils.isEmpty(storeText)) {
			sb.append(storeText);
		}
		return sb.toString();
	}

	public Integer getDefaultCount() {
		return 0;
	}

	/**
	 * With numByRule, stamps are shown five per page and number is the 0-based slot on the page.
	 * The page starts at acquiredCount minus acquiredCount%5, and the slot's 1-based stamp number
	 * must not exceed totalCount. Example: acquired 7, total 10, number 2 gives 7+2-2+1=8, and
	 * 10>=8 is true.
	 */
	public boolean canGetStampWithRule(boolean numByRule, int number) {
		if (numByRule) {
			if (number >= 5) {
				return false;
			} else if (acquiredCount != totalCount) {
				return totalCount >= acquiredCount + number - (acquiredCount) % 5 + 1;
			}
			// 全て獲得済みの場合
			return totalCount >= acquiredCount + number - ((acquiredCount - 1) % 5);
		}
		// Without the rule, number is a 0-based index over the whole card.
		return totalCount > number;
	}

	/**
	 * Computes the same page-relative stamp number as canGetStampWithRule but tests it against
	 * acquiredCount, so true means the slot's stamp is already acquired.
	 */
	public boolean canGetStamp(boolean numByRule, int replacedNumber) {
		if (numByRule) {
			if (replacedNumber >= 5) {
				return false;
			} else if (acquiredCount != totalCount) {
				// Example: acquired 7, replacedNumber 1 gives 7+1-2+1=7, so the slot is acquired;
				// replacedNumber 2 gives 8, so it is not.
				return acquiredCount >= acquiredCount + replacedNumber
						- ((acquiredCount) % 5) + 1;
			}
			// 全て獲得済みの場合
			return acquiredCount >= acquiredCount + replacedNumber - ((
					acquiredCount - 1) % 5);
		}
		// 0ベースの番号が獲得数より小さければ獲得済み
		return replacedNumber < acquiredCount;
	}

	/**
	 * Finds the icon for a slot by computing the same 1-based stamp number as the methods above,
	 * capped at totalCount. The slot holding the last stamp gets the present icon. A slot of 5 or
	 * more under the rule leaves the number at totalCount and so also gets the present icon.
	 */
	public int getStampIconResource(Context context, boolean numByRule, int number2) {

		if (context == null) {
			return R.drawable.icon_stamp_present;
		}
		int correspondingNum = totalCount;
		if (numByRule) {
			if (number2 < 5) {
				if (acquiredCount != totalCount) {
					correspondingNum = Math
							.min(totalCount, acquiredCount + number2 - (acquiredCount)
									% 5 + 1);
				} else {
					correspondingNum = Math
							.min(totalCount,
									acquiredCount + number2 - ((acquiredCount - 1) % 5));
				}
			}
		} else {
			// Example without the rule: number2 0 maps to stamp 1.
			correspondingNum = number2 + 1;
		}
		if (correspondingNum == totalCount) {
			// 最後のスタンプはプレゼントアイコン
			return R.drawable.icon_stamp_present;
		}
		// Builds a drawable name from a formatted string resource and resolves it by name.
		// Example: total 10, acquired 3, number2 1 gives 3+1-3+1=2, so the name for stamp 2 is
		// used. getIdentifier returns 0 if no drawable has that name.
		return context.getResources()
				.getIdentifier(context.getString(R.string.shopping_stamp_icon_stamp_none_resource_name,
						correspondingNum), "drawable", context.getPackageName());
	}

	/**
	 * Both variants format acquiredCount and totalCount; the TalkBack string is the one for spoken
	 * output.
	 */
	public String getStampCountText(Context context, boolean isTalkBack) {
		if (context == null) {
			return "";
		}
		if (isTalkBack) {
			return context.getString(R.string.shopping_stamp_talkback_count_text,
					acquiredCount, totalCount);
		} else {
			return context.getString(R.string.shopping_stamp_count_text,
					acquiredCount, totalCount);
		}
	}

	/**
	 * Wraps the formatted reward end date in a second template; it returns null whenever
	 * getRewardEndDateText does.
	 */
	public String getRewardEndTermText(Context context) {
		if (context == null) {
			return null;
		}
		final String dateText = getRewardEndDateText(context);
		if (TextUtils.isEmpty(dateText)) {
			return null;
		}
		return context.getString(R.string.shopping_stamp_detail_reward_end_term_text,
				dateText);
	}

	/**
	 * Parses rewardEndDateTime with the two given patterns and reformats it as "yyyy/MM/dd" inside
	 * the term template. A null context, an empty value or a failed parse (which is logged) all
	 * give null.
	 */
	public String getRewardEndDateText(Context context) {
		if (context == null) {
			return null;
		}
		if (TextUtils.isEmpty(rewardEndDateTime)) {
			return null;
		}
		final DateFormatter.Parser parse = DateFormatter
				.create("yyyy/MM/dd HH:mm:ss",
						"uuuu/MM/dd HH:mm:ss",
						Locale.JAPAN);
		Date endDate = null;
		try {
			endDate = parse.parse(rewardEndDateTime);
		} catch (ParseException e) {
			AppLogger.error(TAG, "failed to parse", e);
		}
		if (endDate == null) {
			return null;
		}
		final DateFormatter.Parser format = DateFormatter.getInstance("yyyy/MM/dd",
				Locale.JAPAN);
		final String date = format.format(endDate);
		return context.getString(R.string.shopping_stamp_term_text, date);
	}

	/**
	 * Rows appear in a fixed order: condition, privilege, store, privilege receipt, reserve 1,
	 * reserve 2. The result may be empty but is never null.
	 */
	public List<InfoItem> getInfoItems() {
		List<InfoItem> infoItems = new ArrayList<>();
		if (!TextUtils.isEmpty(accCondTitle) && !TextUtils.isEmpty(accCondDisplayText)) {
			InfoItem infoItem = new InfoItem(accCondTitle, accCondDisplayText);
			infoItems.add(infoItem);
		}
		if (!TextUtils.isEmpty(privilegeTitle) && !TextUtils.isEmpty(privilegeDisplayText)) {
			InfoItem infoItem = new InfoItem(privilegeTitle, privilegeDisplayText);
			infoItems.add(infoItem);
		}
		if (!TextUtils.isEmpty(storeTitle) && !TextUtils.isEmpty(storeDisplayText)) {
			InfoItem infoItem = new InfoItem(storeTitle, storeDisplayText);
			infoItems.add(infoItem);
		}
		if (!TextUtils.isEmpty(privilegeRecvTitle) && !TextUtils.isEmpty(privilegeRecvText)) {
			InfoItem infoItem = new InfoItem(privilegeRecvTitle, privilegeRecvText);
			infoItems.add(infoItem);
		}
		if (!TextUtils.isEmpty(reserve1Title) && !TextUtils.isEmpty(reserve1Text)) {
			InfoItem infoItem = new InfoItem(reserve1Title, reserve1Text);
			infoItems.add(infoItem);
		}
		if (!TextUtils.isEmpty(reserve2Title) && !TextUtils.isEmpty(reserve2Text)) {
			InfoItem infoItem = new InfoItem(reserve2Title, reserve2Text);
			infoItems.add(infoItem);
		}
		return infoItems;
	}

	public int getViewType() {
		return 2;
	}

	/**
	 * いずれかのオーバーレイ・バナーが表示されている場合は4、それ以外は1を返す
	 */
	public int getViewVisibility() {
		// Locked state is not checked here; a locked card whose overlay is STAMP_CARD still
		// returns 1.
		if (getAchievedOverlayVisibility() == View.VISIBLE) {
			return 4;
		}
		if (getRewardedOverlayVisibility() == View.VISIBLE) {
			return 4;
		}
		if (getExceedingOverlayVisibility() == View.VISIBLE) {
			return 4;
		}
		if (getExpiredOverlayVisibility() == View.VISIBLE) {
			return 4;
		}
		// updateOverlayState never selects the banner type, so this case arises only after
		// setOverlayType.
		if (getShoppingBannerVisibility() == View.VISIBLE) {
			return 4;
		}
		return 1;
	}

	public int getExpiredOverlayVisibility() {
		return overlayType == WeldeTorOverlayType.EXPIRED_END_DATE_OVERLAY ? View.VISIBLE :
				View.GONE;
	}

	public int getExceedingOverlayVisibility() {
		return overlayType == WeldeTorOverlayType.EXCEEDING_UPPER_LIMIT_OVERLAY ?
				View.VISIBLE :
				View.GONE;
	}

	/**
	 * Unlike the overlay getters, this reads progressStatus directly.
	 */
	public int getLockedVisibility() {
		return progressStatus == WeldeTorProgressStatus.LOCKED ? View.VISIBLE : View.GONE;
	}

	public int getRewardedOverlayVisibility() {
		return overlayType == WeldeTorOverlayType.REWARDED_OVERLAY ? View.VISIBLE : View.GONE;
	}

	public int getShoppingBannerVisibility() {
		return overlayType == WeldeTorOverlayType.SHOPPING_STAMP_SETTING_BANNER ?
				View.VISIBLE :
				View.GONE;
	}

	public int getAchievedOverlayVisibility() {
		return overlayType == WeldeTorOverlayType.ACHIEVED_OVERLAY ? View.VISIBLE : View.GONE;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(repCardId);
		dest.writeString(cardId);
		dest.writeString(weldeTorId);
		dest.writeString(publishEndDateTime);
		dest.writeInt(priority);
		dest.writeString(weldeTorName);
		dest.writeString(description);
		dest.writeString(accCondText);
		dest.writeByte((byte) (clearFlag ? 1 : 0));
		dest.writeByte((byte) (finalRewardAchieved ? 1 : 0));
		dest.writeInt(rewardKind);
		// achievementDetails stays null when the response has no conditions; a null typed list is
		// written as a marker and read back as null.
		dest.writeTypedList(achievementDetails);
		dest.writeString(linkButtonText);
		dest.writeString(genericTitle);
		dest.writeString(storeText);
		dest.writeByte((byte) (rewardFlagA ? 1 : 0));
		dest.writeByte((byte) (rewardFlagB ? 1 : 0));
		dest.writeByte((byte) (rewardFlagC ? 1 : 0));
		dest.writeByte((byte) (rewardFlagD ? 1 : 0));
		dest.writeString(missionGroupId);
		dest.writeString(privilegeText);
		dest.writeString(extraTextA);
		dest.writeString(extraTextB);
		// achievementStatus is stored by its own value, while the two enums below are stored by
		// ordinal. Reordering those enum constants changes how existing parcels decode.
		dest.writeInt(achievementStatus.getValue());
		dest.writeInt(displayOrder);
		dest.writeString(mountColor);
		dest.writeString(publishBeginDateTime);
		dest.writeString(storeName);
		dest.writeString(rewardEndDateTime);
		dest.writeString(publishBeginDateTime);
		dest.writeInt(acquiredCount);
		dest.writeInt(totalCount);
		dest.writeInt(overlayType.ordinal());
		dest.writeInt(daysUntilEnd);
		dest.writeString(stampImageUrl);
		dest.writeString(linkUrl);
		dest.writeInt(pendingCount);
		dest.writeInt(weight);
		dest.writeInt(responseServerType);
		dest.writeInt(activationStatus);
		dest.writeByte((byte) (hasLottery ? 1 : 0));
		dest.writeString(mediaId);
		dest.writeString(serviceId);
		dest.writeInt(progressStatus.ordinal());
		dest.writeString(rewardAcqEndDateTime);
		dest.writeString(accCondTitle);
		dest.writeString(accCondDisplayText);
		dest.writeString(privilegeTitle);
		dest.writeString(privilegeDisplayText);
		dest.writeString(storeTitle);
		dest.writeString(storeDisplayText);
		dest.writeString(privilegeRecvTitle);
		dest.writeString(privilegeRecvText);
		dest.writeString(reserve1Title);
		dest.writeString(reserve1Text);
		dest.writeString(reserve2Title);
		dest.writeString(reserve2Text);
		dest.writeString(siteButtonName);
		dest.writeString(siteUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MissionWeldeTorData> CREATOR = new Parcelable
			.Creator<MissionWeldeTorData>() {
		public MissionWeldeTorData createFromParcel(Parcel in) {
			return new MissionWeldeTorData(in);
		}

		public MissionWeldeTorData[] newArray(int size) {
			return new MissionWeldeTorData[size];
		}
	};

	/**
	 * Leaves every field at its declared default: overlay STAMP_CARD, daysUntilEnd 8, counts 0 and
	 * the default media and service ids.
	 */
	public MissionWeldeTorData() {
	}

	/**
	 * サーバレスポンスから生成するコンストラクタ
	 *
	 * @param data          サーバレスポンス
	 * @param nowTimeMillis 残り日数計算の基準時刻
	 * @param isRepr        代表カードの場合はtrue
	 */
	public MissionWeldeTorData(MissionStampCards data, long nowTimeMillis, boolean isRepr) {

		// The base info, display info, rewards and final-reward results are dereferenced with no
		// null checks, so the response must carry all of them.
		repCardId = isRepr ? null : data.getRepCardId();
		cardId = isRepr ? null : data.getWeldeTorId();

		weldeTorId = data.getWeldeTorId();
		publishEndDateTime = data.getWeldeTorBaseInfo().getPublishEndDateTime();
		priority = data.getStampDispInfo().getPriority();
		weldeTorName = data.getStampDispInfo().getWeldeTorName();
		description = data.getStampDispInfo().getDiscription();
		clearFlag = data.getWeldeTorBaseInfo()
				.getRewards()
				.getClearFlg();
		finalRewardAchieved = data.getWeldeTorBaseInfo()
				.getFinalRewardAcqResults()
				.getFinalRewardAcqFlg();
		rewardKind = data.getRewardKind();
		// Must run before initStampCounts and loadStoreName, because both read the first
		// achievement detail.
		buildAchievementDetails(data);

		// 代表カードのリンクボタン文言
		if (isRepr) {
			hasLottery = hasNonFullLottery(data);
			linkButtonText = data.getLinkButtonWord();
		} else { // スタンプカードの文言
			// Stamp cards take their button text from string resources via the application
			// context, not from the response.
			final Context context = DocomoApplication.getInstance()
					.getApplicationContext();
			hasLottery = hasNonHundredLottery(data);
			if (hasLottery) {
				linkButtonText = context.getString(R.string.shopping_stamp_not_get_reward_button_text_lottery);
			} else {
				linkButtonText = context.getString(R.string.shopping_stamp_not_get_reward_button_text_no_lottery);
			}
		}

		accCondText = data.getStampDispInfo()
				.getAccCondText();
		genericTitle = data.getGenericTextTitle();
		storeText = data.getStampDispInfo()
				.getStoreText();
		privilegeText = data.getStampDispInfo()
				.getPrivilegeText();
		missionGroupId = data.getMissionGroupId();
		mountColor = data.getStampDispInfo()
				.getMountColor();
		publishBeginDateTime = data.getWeldeTorBaseInfo()
				.getPublishBeginDateTime();
		stampImageUrl = data.getStampDispInfo()
				.getStampImg();
		linkUrl = data.getStampDispInfo()
				.getLinkUrl();
		weight = data.getWeldeTorBaseInfo()
				.getWeight();
		responseServerType = data.getResponseServerType();
		activationStatus = data.getActivationStatus();
		data.getRewardPattern();
		stampAcqLastDateTime = data.getWeldeTorBaseInfo()
				.getRewards()
				.getStampAcqLastDateTime();
		serviceId = data.getWeldeTorBaseInfo()
				.getServiceId();
		mediaId = data.getWeldeTorBaseInfo()
				.getMediaId();
		rewardAcqEndDateTime = data.getWeldeTorBaseInfo()
				.getRewardAcqEndDateTime();

		// Requires publishEndDateTime, which is set above.
		updateRemainingDays(nowTimeMillis);

		setRewardEndDateTime(data.getWeldeTorBaseInfo()
				.getRewardAcqEndDateTime());


		// Prefers the first achievement detail's counts and falls back to the base info's reward
		// counts.
		initStampCounts(data);

		// Runs a synchronous database query; it needs linkUrl and achievementDetails, which are
		// already set at this point.
		loadStoreName();

		// progressStatus is still at its default here, so only clearFlag and finalRewardAchieved
		// decide the overlay.
		updateOverlayState();

		accCondTitle = data.getStampDispInfo().getAccCondTitle();
		// accCondDisplayText and accCondText come from the same response getter, as do the
		// privilege and store pairs.
		accCondDisplayText = data.getStampDispInfo().getAccCondText();
		privilegeTitle = data.getStampDispInfo().getPrivilegeTitle();
		privilegeDisplayText = data.getStampDispInfo().getPrivilegeText();
		storeTitle = data.getStampDispInfo().getStoreTitle();
		storeDisplayText = data.getStampDispInfo().getStoreText();
		privilegeRecvTitle = data.getStampDispInfo().getPrivilegeRecvTitle();
		privilegeRecvText = data.getStampDispInfo().getPrivilegeRecvText();
		reserve1Title = data.getStampDispInfo().getReserve1Title();
		reserve1Text = data.getStampDispInfo().getReserve1Text();
		reserve2Title = data.getStampDispInfo().getReserve2Title();
		reserve2Text = data.getStampDispInfo().getReserve2Text();

		siteButtonName = data.getStampDispInfo().getSiteBtnName();
		siteUrl = data.getStampDispInfo().getSiteUrl();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// for parcel
	// Implementing the Parcelable interface
	// /////////////////////////////////////////////////////////////////////////////////////////////

	private MissionWeldeTorData(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them; a shift of one read
		// misaligns every later field.
		repCardId = in.readString();
		cardId = in.readString();
		weldeTorId = in.readString();
		publishEndDateTime = in.readString();
		priority = in.readInt();
		weldeTorName = in.readString();
		description = in.readString();
		accCondText = in.readString();
		clearFlag = in.readByte() != 0;
		finalRewardAchieved = in.readByte() != 0;
		rewardKind = in.readInt();
		achievementDetails = in.createTypedArrayList(MissionAchievementDetailData.CREATOR);
		linkButtonText = in.readString();
		genericTitle = in.readString();
		storeText = in.readString();

		rewardFlagA = in.readByte() != 0;
		rewardFlagB = in.readByte() != 0;
		rewardFlagC = in.readByte() != 0;
		rewardFlagD = in.readByte() != 0;

		missionGroupId = in.readString();
		privilegeText = in.readString();
		extraTextA = in.readString();
		extraTextB = in.readString();
		achievementStatus = AchievementStatus.fromValue(in.readInt());
		displayOrder = in.readInt();
		mountColor = in.readString();
		publishBeginDateTime = in.readString();
		storeName = in.readString();
		rewardEndDateTime = in.readString();
		publishBeginDateTime = in.readString();
		acquiredCount = in.readInt();
		totalCount = in.readInt();
		// The enum is rebuilt from the ordinal written by writeToParcel.
		overlayType = WeldeTorOverlayType.fromOrdinal(in.readInt());
		daysUntilEnd = in.readInt();
		stampImageUrl = in.readString();
		linkUrl = in.readString();
		pendingCount = in.readInt();
		weight = in.readInt();
		responseServerType = in.readInt();
		activationStatus = in.readInt();
		hasLottery = in.readByte() != 0;
		mediaId = in.readString();
		serviceId = in.readString();
		progressStatus = WeldeTorProgressStatus.fromOrdinal(in.readInt());
		rewardAcqEndDateTime = in.readString();

		accCondTitle = in.readString();
		accCondDisplayText = in.readString();
		privilegeTitle = in.readString();
		privilegeDisplayText = in.readString();
		storeTitle = in.readString();
		storeDisplayText = in.readString();
		privilegeRecvTitle = in.readString();
		privilegeRecvText = in.readString();
		reserve1Title = in.readString();
		reserve1Text = in.readString();
		reserve2Title = in.readString();
		reserve2Text = in.readString();

		siteButtonName = in.readString();
		siteUrl = in.readString();
	}

	/**
	 * Looks only at the first lottery. No lotteries or a null probability gives false; any
	 * probability other than 10000.0 gives true.
	 */
	private boolean hasNonFullLottery(MissionStampCards c) {
		final Rewards rw = c.getWeldeTorBaseInfo()
				.getRewards();
		if (!CollectionUtils.isEmpty(rw.getLotteries())) {
			final RewardsLotteries lotteries = rw.getLotteries()
					.get(0);
			final Double prob = lotteries.getProbability();
			if (prob == null) {
				return false;
			}
			if (prob != 10000.0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same check as hasNonFullLottery, but against 100.0; it is used for stamp cards.
	 */
	private boolean hasNonHundredLottery(MissionStampCards c) {
		final Rewards rw = c.getWeldeTorBaseInfo()
				.getRewards();
		if (!CollectionUtils.isEmpty(rw.getLotteries())) {
			final RewardsLotteries lotteries = rw.getLotteries()
					.get(0);
			final Double prob = lotteries.getProbability();
			if (prob == null) {
				return false;
			}
			if (prob != 100.0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The scheme must be exactly "http" or "https", compared case-sensitively; empty or null input
	 * gives false.
	 */
	private boolean isHttpUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		final Uri uri = Uri.parse(url);
		final String scheme = uri.getScheme();
		return TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme);
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * A non-null linkUrl, even an empty one, is used as the store id. Otherwise the first member
	 * store of the first achievement detail supplies the id. storeName is always overwritten, with
	 * null when nothing is found.
	 */
	private void loadStoreName() {
		String id = linkUrl;
		if (id == null) {
			if (!CollectionUtils.isEmpty(achievementDetails)) {
				final List<MemberChildStoreListData> store = achievementDetails.get(0)
						.getMemberChildStoreList();
				if (!CollectionUtils.isEmpty(store)) {
					id = store.get(0)
							.getMemberStoreId();
				}
			}
		}
		String name = null;
		if (id != null) {
			final String storeId = id;
			// Runs the lookup callback against the database and returns the StoreInfo it yields.
			final StoreInfo info = DatabaseExecutor.execute(
					DocomoApplication.getInstance()
							.getApplicationContext(), new DatabaseExecutor
							.DatabaseCallback<StoreInfo>() {
						@Override
						public StoreInfo process(SQLiteDatabase database) {
							final StoreInfoDao dao = new StoreInfoDao();
							return dao.findStoreInfo(database, storeId);
						}
					}
					);
			if (info != null) {
				name = info.getStoreName();
			}
		}
		setStoreName(name);
	}

	/**
	 * Operate and required numbers are cast to int before clamping.
	 */
	private void initStampCounts(MissionStampCards data) {
		if (achievementDetails != null && !achievementDetails.isEmpty()) {
			acquiredCount = (int) achievementDetails.get(0)
					.getOperateNum();
			totalCount = (int) achievementDetails.get(0)
					.getRequiredNum();
		} else {
			acquiredCount = data.getWeldeTorBaseInfo()
					.getRewards()
					.getStampAcqNum();
			totalCount = data.getWeldeTorBaseInfo()
					.getStampNum();
		}
		// 総数は0〜10、獲得数は0〜総数の範囲に収める
		totalCount = Math.max(totalCount, 0);
		acquiredCount = Math.max(acquiredCount, 0);
		totalCount = Math.min(totalCount, 10);
		acquiredCount = Math.min(acquiredCount, totalCount);
	}

	/**
	 * Null and empty lists count as equal. Otherwise the sizes must match and the element toString
	 * values, joined with ", ", must be identical, so equality depends on each element's toString.
	 */
	private <T> boolean areListsEqual(List<T> list1, List<T> list2) {
		if (CollectionUtils.isEmpty(list1)) {
			return CollectionUtils.isEmpty(list2);
		}
		if (CollectionUtils.isEmpty(list2)) {
			return CollectionUtils.isEmpty(list1);
		}
		if (list1.size() != list2.size()) {
			return false;
		}
		return TextUtils.equals(TextUtils.join(", ", list1), TextUtils.join(", ", list2));
	}

	/**
	 * Compares only the listed fields. acquiredCount, totalCount, progressStatus, pendingCount,
	 * displayOrder, repCardId and cardId are not checked, so two cards that differ only in those
	 * still match.
	 */
	public boolean isSameContent(MissionWeldeTorData other) {
		if (other == null) {
			return false;
		}
		return TextUtils.equals(missionGroupId, other.missionGroupId)
				&& priority == other.priority
				&& TextUtils.equals(weldeTorId, other.weldeTorId)
				&& TextUtils.equals(weldeTorName, other.weldeTorName)
				&& TextUtils.equals(description, other.description)
				&& rewardKind == other.rewardKind
				&& TextUtils.equals(publishBeginDateTime, other.publishBeginDateTime)
				&& TextUtils.equals(publishEndDateTime, other.publishEndDateTime)
				&& clearFlag == other.clearFlag
				&& finalRewardAchieved == other.finalRewardAchieved
				&& areListsEqual(achievementDetails, other.achievementDetails)
				&& TextUtils.equals(accCondText, other.accCondText)
				&& TextUtils.equals(linkButtonText, other.linkButtonText)
				&& TextUtils.equals(mountColor, other.mountColor)
				&& TextUtils.equals(genericTitle, other.genericTitle)
				&& TextUtils.equals(storeText, other.storeText)
				&& TextUtils.equals(privilegeText, other.privilegeText)
				&& TextUtils.equals(rewardEndDateTime, other.rewardEndDateTime)
				&& TextUtils.equals(storeName, other.storeName)
				&& daysUntilEnd == other.daysUntilEnd
				&& TextUtils.equals(stampImageUrl, other.stampImageUrl)
				&& TextUtils.equals(linkUrl, other.linkUrl)
				&& weight == other.weight
				&& overlayType == other.overlayType;
	}

	public boolean getClearFlag() {
		return clearFlag;
	}

	public boolean getFinalRewardAchieved() {
		return finalRewardAchieved;
	}

	public void setFinalRewardAchieved(final boolean finalRewardAchieved) {
		this.finalRewardAchieved = finalRewardAchieved;
	}

	public List<MissionAchievementDetailData> getAchievementDetails() {
		return achievementDetails;
	}

	public AchievementStatus getAchievementStatus() {
		return achievementStatus;
	}

	public void setAchievementStatus(final AchievementStatus achievementStatus) {
		this.achievementStatus = achievementStatus;
	}

	public String getGenericTitle() {
		return genericTitle;
	}

	public String getLinkButtonText() {
		return linkButtonText;
	}

	public int getRewardKind() {
		return rewardKind;
	}

	public boolean hasGenericTitle() {
		return !TextUtils.isEmpty(genericTitle);
	}

	/**
	 * Key of this stamp card in the stamp sort order ({@code com.ixvano.android.dpoint.json.model.SortOrderConfig}): its WeldeTor id,
	 * matched together with its media id.
	 */
	public String getReceiptKey() {
		return weldeTorId;
	}

	public String getRepCardId() {
		return repCardId;
	}


	public String getCardId() {
		return cardId;
	}


	public String getWeldeTorId() {
		return weldeTorId;
	}


	public String getPublishEndDateTime() {
		return publishEndDateTime;
	}


	public String getPublishBeginDateTime() {
		return publishBeginDateTime;
	}

	public int getPriority() {
		return priority;
	}

	public String getWeldeTorName() {
		return weldeTorName;
	}

	/**
	 * Never returns null; a null or empty description becomes "".
	 */
	public String getDescription() {
		if (TextUtils.isEmpty(description)) {
			return "";
		}
		return description;
	}

	public int getAcquiredCount() {
		return acquiredCount;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public String getStoreText() {
		return storeText;
	}

	public String getStampAcqLastDateTime() {
		return stampAcqLastDateTime;
	}

	public String getRewardEndDateTime() {
		return rewardEndDateTime;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getMissionGroupId() {
		return missionGroupId;
	}

	public int getMountColor() {
		return parseMountColor(mountColor);
	}

	/**
	 * Returns null for any value without an http or https scheme, including null.
	 */
	public String getStampImageUrl() {
		return isHttpUrl(stampImageUrl) ? stampImageUrl : null;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getResponseServerType() {
		return responseServerType;
	}

	public int getActivationStatus() {
		return activationStatus;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public WeldeTorProgressStatus getProgressStatus() {
		return progressStatus;
	}

	/**
	 * A later updateOverlayState call replaces whatever is set here.
	 */
	public void setOverlayType(WeldeTorOverlayType type) {
		overlayType = type;
	}

	public void setPendingCount(final int pendingCount) {
		this.pendingCount = pendingCount;
	}

	public void setStoreName(final String storeName) {
		this.storeName = storeName;
	}

	public void setRewardEndDateTime(final String rewardEndDateTime) {
		this.rewardEndDateTime = rewardEndDateTime;
	}

	/**
	 * Does not refresh overlayType; call updateOverlayState afterwards if the overlay should
	 * follow.
	 */
	public void setProgressStatus(final WeldeTorProgressStatus progressStatus) {
		this.progressStatus = progressStatus;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(final int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public WeldeTorOverlayType getOverlayType() {
		return overlayType;
	}

	/**
	 * Uses the clamped total, so a response total of 0 or below gives false.
	 */
	public boolean hasStampCount() {
		return totalCount > 0;
	}

	public boolean hasRewardEndDate(Context context) {
		return !TextUtils.isEmpty(getRewardEndDateText(context));
	}


	public String getPrivilegeText() {
		return privilegeText;
	}

	public String getFormattedOverDate(Context context) {
		return formatOverDate(context, "yyyy/MM/dd");
	}

	public String getFormattedOverDateShort(Context context) {
		return formatOverDate(context, "MM/dd");
	}

	/**
	 * Parses publishEndDateTime, formats it with the given pattern and wraps it in the term
	 * template. A null context, an empty value, a null parse result or a ParseException all give
	 * "".
	 */
	private String formatOverDate(Context context, String pattern) {
		if (context == null) {
			return "";
		}
		if (TextUtils.isEmpty(publishEndDateTime)) {
			return "";
		}
		try {
			final DateFormatter.Parser dateFormatter = DateFormatter.create(
					"yyyy/MM/dd HH:mm:ss",
					"uuuu/MM/dd HH:mm:ss",
					Locale.JAPAN);
			final Date d = dateFormatter.parse(publishEndDateTime);
			if (d == null) {
				AppLogger.info(TAG, "failed to format " + pattern + " " + publishEndDateTime);
				return "";
			}
			DateFormatter.Parser format = DateFormatter.getInstance(pattern, Locale.JAPAN);
			return context.getString(R.string.shopping_stamp_term_text, format.format(d));
		} catch (ParseException e) {
			AppLogger.error(TAG, "failed to parse overDate", e);
			return "";
		}
	}

	/**
	 * Leaves daysUntilEnd unchanged when the end text is empty and sets -1 once the exact end time
	 * has passed. Otherwise it counts whole calendar days between local midnights. Example: now at
	 * 23:00 on day N and the end at 01:00 on day N+1 gives 1, even though only two hours remain.
	 */
	private void updateRemainingDays(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		final Date nowDate = calendar.getTime();
		final String endDateText = publishEndDateTime;

		if (TextUtils.isEmpty(endDateText)) {
			return;
		}

		final DateFormatter.Parser endDateFormatter = DateFormatter.create(
				"yyyy/MM/dd HH:mm:ss",
				"uuuu/MM/dd HH:mm:ss",
				Locale.JAPAN);
		long endTime = DateUtils.parseMillis(endDateText,
				"yyyy/MM/dd HH:mm:ss",
				"uuuu/MM/dd HH:mm:ss");
		// The ended check uses exact times; only the day count below uses truncated times.
		if (endTime - timeMillis < 0) {
			// 終了済み
			this.daysUntilEnd = -1;
			return;
		}
		long dateOfNow = 0;
		try {
			dateOfNow = truncateToDayMillis(nowDate);
			if (dateOfNow == 0) {
				AppLogger.info(TAG, "nowDate is 0, targetTime = " + nowDate);
			}
			endTime = truncateToDayMillis(endDateFormatter.parse(endDateText));
			if (endTime == 0) {
				AppLogger.info(TAG, "endDate is 0, endTime = " + endDateText);
			}
		} catch (ParseException e) {
			AppLogger.error(TAG, "failed to parse timeFormat", e);
		}
		// 日付単位の差分を残り日数とする
		if (endTime != 0 && dateOfNow != 0) {
			this.daysUntilEnd = (int) ((endTime - dateOfNow) / 86400000L);
		}
	}

	/**
	 * Truncates to midnight in the default time zone; a null date gives the 0 sentinel that
	 * updateRemainingDays checks.
	 */
	private long truncateToDayMillis(Date nowDate) {
		if (nowDate != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(nowDate);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.clear(Calendar.MINUTE);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			return calendar.getTimeInMillis();
		}
		return 0L;
	}

	public String getAccCondText() {
		return accCondText;
	}

	/**
	 * True only when the card is cleared and the final reward has also been obtained.
	 */
	public boolean isRewardCompleted() {
		return clearFlag && finalRewardAchieved;
	}

	public String getRewardAcqEndDateTime() {
		return rewardAcqEndDateTime;
	}


	/**
	 * Only 0 to 7 map to specific strings; any other value, including -1 after the end and the
	 * default 8, falls to the end string.
	 */
	public int getDeadlineTalkbackResId() {
		int resId;
		switch (daysUntilEnd) {
			case 0:
				resId = R.string.shopping_stamp_talkback_deadline_today;
				break;
			case 1:
				resId = R.string.shopping_stamp_talkback_deadline_tomorrow;
				break;
			case 2:
				resId = R.string.shopping_stamp_talkback_deadline_two_day;
				break;
			case 3:
				resId = R.string.shopping_stamp_talkback_deadline_three_day;
				break;
			case 4:
				resId = R.string.shopping_stamp_talkback_deadline_four_day;
				break;
			case 5:
				resId = R.string.shopping_stamp_talkback_deadline_five_day;
				break;
			case 6:
				resId = R.string.shopping_stamp_talkback_deadline_six_day;
				break;
			case 7:
				resId = R.string.shopping_stamp_talkback_deadline_seven_day;
				break;
			default:
				resId = R.string.shopping_stamp_talkback_deadline_end;
				break;
		}
		return resId;
	}

	/**
	 * Uses the same mapping as the TalkBack version: values outside 0 to 7 get the finished label.
	 */
	public int getDeadlineLabelResId() {
		int res;
		switch (daysUntilEnd) {
			case 0:
				res = R.drawable.stamp_end_label_today;
				break;
			case 1:
				res = R.drawable.stamp_end_label_tomorrow;
				break;
			case 2:
				res = R.drawable.stamp_end_label_2;
				break;
			case 3:
				res = R.drawable.stamp_end_label_3;
				break;
			case 4:
				res = R.drawable.stamp_end_label_4;
				break;
			case 5:
				res = R.drawable.stamp_end_label_5;
				break;
			case 6:
				res = R.drawable.stamp_end_label_6;
				break;
			case 7:
				res = R.drawable.stamp_end_label_7;
				break;
			default:
				res = R.drawable.stamp_end_label_finished;
				break;
		}
		return res;
	}

	/**
	 * 達成条件の詳細リストを生成する
	 *
	 * @param data MissionStampCards
	 */
	public void buildAchievementDetails(final MissionStampCards data) {

		// A null or empty condition list returns early and keeps any existing list, which is null
		// on a new object. Otherwise the list is replaced by a flat list of every detail, skipping
		// null conditions, conditions without details and null details. Counts are not recomputed
		// here.
		final List<MissionStampAchievementCondition> achievementList = data
				.getMissionStampAchievementConditionList();
		if (CollectionUtils.isEmpty(achievementList)) {
			return;
		}
		achievementDetails = new ArrayList<MissionAchievementDetailData>();
		for (final MissionStampAchievementCondition condition : achievementList) {
			if (condition == null) {
				continue;
			}
			if (CollectionUtils.isEmpty(condition.getStampMissionAchievementDetail())) {
				continue;
			}
			for (final MissionStampAchievementDetail detail : condition
					.getStampMissionAchievementDetail()) {
				if (detail == null) {
					continue;
				}
				// The kind comes from the base info's judge trigger, so every detail in one card
				// receives the same kind.
				final String kind = ConditionKind.fromJudgeTrigger(data.getWeldeTorBaseInfo()
						.getJudgeTrigger());
				final MissionAchievementDetailData detailData
						= new MissionAchievementDetailData(data, detail, kind);
				achievementDetails.add(detailData);
			}
		}
	}

	/**
	 * A null value, or any length other than 7, gives the default colour, as does a
	 * NumberFormatException from parsing. Example: "#FFF" gives the default.
	 */
	private int parseMountColor(final String mountColor) {

		// 7文字(#RRGGBB)以外は既定色
		if (mountColor == null || mountColor.length() != 7) {
			return Color.parseColor("#FAE3E8");
		}
		try {
			return Color.parseColor(mountColor);
		} catch (NumberFormatException e) {
			return Color.parseColor("#FAE3E8");
		}
	}

	/**
	 * Checks run in priority order: the exceeding and expired states win over the reward flags.
	 * Otherwise an uncleared card shows the stamp card, a cleared card without its final reward
	 * shows the achieved overlay, and a fully rewarded card shows the rewarded overlay.
	 */
	public void updateOverlayState() {
		if (progressStatus == WeldeTorProgressStatus.EXCEEDING_UPPER_LIMIT) {
			setOverlayType(WeldeTorOverlayType.EXCEEDING_UPPER_LIMIT_OVERLAY);
		} else if (progressStatus == WeldeTorProgressStatus.EXPIRED_END_DATE) {
			setOverlayType(WeldeTorOverlayType.EXPIRED_END_DATE_OVERLAY);
		} else if (!clearFlag) {
			setOverlayType(WeldeTorOverlayType.STAMP_CARD);
		} else if (!finalRewardAchieved) {
			setOverlayType(WeldeTorOverlayType.ACHIEVED_OVERLAY);
		} else {
			setOverlayType(WeldeTorOverlayType.REWARDED_OVERLAY);
		}
	}

}
