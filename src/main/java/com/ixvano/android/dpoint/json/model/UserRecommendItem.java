package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * UserRecommendItem
 */

public class UserRecommendItem {

	/**
	 * One entry of the response's items list. The int fields read 0 when absent from the JSON.
	 */
	@SerializedName("frameId")
	private String mFrameId = null;		// フレームID

	@SerializedName("optOutUserFlg")
	private int mOptOutUserFlg = 0;		// オプトアウト ユーザフラグ

	@SerializedName("segmentId")
	private String mSegmentId = null; // セグメントID

	@SerializedName("groupId")
	private int mGroupId = 0;   // グループID

	/**
	 * Null, not an empty list, when the JSON has no contents array.
	 */
	@SerializedName("contents")
	private List<UserRecommendContent> mUserRecommendContentList = null;	// コンテンツ情報リスト

    /**
	 * インスタンスの生成
	 */
	public UserRecommendItem() {
	}

    /**
	 * フレームID
	 * @return frameId
	 */
	public String getFrameId() {
		return mFrameId;
	}

    /**
	 * オプトアウト ユーザフラグ
	 * @return optOutUserFlg
	 */
	public int getOptOutUserFlg() {
		return mOptOutUserFlg;
	}

	/**
	 * セグメントID
	 * @return segmentId
     */
	public String getSegmentId() {
		return mSegmentId;
	}

	/**
	 * グループID
	 * @return groupId
     */
	public int getGroupId() {
		return mGroupId;
	}

    /**
	 * コンテンツ情報リストの取得
	 * @return contents
	 */
	public List<UserRecommendContent> getUserRecommendContentList() {
		return mUserRecommendContentList;
	}
}
