/*
 * Gson-mapped mission group holding an ID, a name, a kind code, a skip status and the list of
 * missions in the group. isSpecialMission reports whether the kind code equals the constant 1.
 * Equality and hashing use only the group ID, so groups with the same ID count as the same entry
 * in sets and maps even when their missions differ.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * ミッショングループ
 *
 */
public class MissionGroup {

	/**
	 * ミッション種別：特殊ミッション
	 *
	 */
	private static final int MISSION_SPECIAL_TYPE = 1;

	/**
	 * ミッショングループID
	 */
	@SerializedName(value = "missionGroupId")
	private String mMissionGroupId;

	/**
	 * ミッショングループ名
	 */
	@SerializedName(value = "missionGroupName")
	private String mMissionGroupName;

	/**
	 * ミッション種別
	 */
	@SerializedName(value = "missionKind")
	private int mMissionKind;

	/**
	 * ミッションスキップ機能 ミッションスキップ状態
	 */
	@SerializedName(value = "missionSkipStatus")
	private int mMissionSkipStatus;

	/**
	 * ミッションデータモデル
	 */
	@SerializedName(value = "mission")
	private List<Mission> mMission;

	/**
	 * ミッショングループIDを取得する
	 *
	 * @return ミッショングループID
	 */
	public String getMissionGroupId() {
		return mMissionGroupId;
	}

	/**
	 * ミッショングループ名を取得する
	 *
	 * @return ミッショングループ名
	 */
	public String getMissionGroupName() {
		return mMissionGroupName;
	}

	/**
	 * ミッション種別を取得する
	 *
	 * @return ミッション種別
	 */
	public int getMissionKind() {
		return mMissionKind;
	}

	/**
	 * ミッションスキップ機能ステータスを取得する
	 *
	 * @return  ミッションスキップ機能ステータス
	 */
	public int getMissionSkipStatus() {
		return mMissionSkipStatus;
	}

	/**
	 * ミッションスキップ機能ステータスを設定する
	 *
	 * @param status  ミッションスキップ機能ステータス
	 */
	public void setMissionSkipStatus(final int status) {
		// The skip status is the only settable field, and changing it leaves equality and hash
		// unaffected.
		mMissionSkipStatus = status;
	}

	/**
	 * ミッションデータ情報を取得する.
	 *
	 * @return ミッションリスト
	 */
	public List<Mission> getMission() {
		// Returns the deserialized list itself, or null when mission is absent.
		return mMission;
	}

	/**
	 * 特殊ミッションかどうかを判定する.
	 *
	 * @return 特殊ミッションの場合はtrue
	 */
	public boolean isSpecialMission() {
		// Any other kind, including 0 when missionKind is absent from the JSON, counts as not
		// special.
		return mMissionKind == MISSION_SPECIAL_TYPE;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MissionGroup)) {
			return false;
		}
		final MissionGroup that = (MissionGroup) o;
		// A null ID equals another null ID per Objects.equals.
		return Objects.equals(mMissionGroupId, that.mMissionGroupId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mMissionGroupId);
	}
}
