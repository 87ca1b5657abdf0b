/*
 * Gson-bound item of the target recommendation response, holding frame, opt-out and session data
 * plus a list of TargetRecommendContent banners. getValidatedTargetRecommendContentList returns
 * only those contents whose validate check passes, while getTargetRecommendContentList returns the
 * raw list unfiltered.
 */
package com.ixvano.android.dpoint.json.model;

import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ターゲットレコメンド取得APIのJSON用Java Beans
 *
 */
public class TargetRecommendItem {

	/** 開始位置 */
	@SerializedName("start")
    private int mStart = 0;

	/** 枠ＩＤ */
	@SerializedName("frameId")
    private String mFrameId = null;

	/** オプトアウト済みフラグ */
	@SerializedName("optOutUserFlg")
    private String mOptOutUserFlg = null;

	/** 共通定数 */
	@SerializedName("groupId")
    private String mGroupId = null;

	/** セッションキー */
	@SerializedName("recommendResponseId")
    private String mRecommendResponseId = null;

	/** バナー内容 */
	@SerializedName("contents")
	private List<TargetRecommendContent> mTargetRecommendContentList = null;

	/**
	 * バリデーションを行ったバナー内容を取得する
	 *
	 * @return バリデーション後のtargetRecommendContentList
	 */
	public List<TargetRecommendContent> getValidatedTargetRecommendContentList() {
		// A new list is built on each call, so filtering never changes the stored contents, and
		// the caller may edit the result freely.
		List<TargetRecommendContent> validatedContentList = new LinkedList<>();

		// Null or empty contents give an empty list, not null.
		if (mTargetRecommendContentList == null || mTargetRecommendContentList.isEmpty()) {
			return validatedContentList;
		}

		for (TargetRecommendContent content : mTargetRecommendContentList) {
			// validate needs non-empty cid, reserved3, reserveFlg1 and picURL1 and a
			// recommendOrder above zero; for example, a content with recommendOrder 0 is dropped.
			if (content.validate()) {
				validatedContentList.add(content);
			}
		}

		return validatedContentList;
	}
	/**
	 * 枠ＩＤの取得
	 *
	 * @return frameId 枠ＩＤ
	 */
	public String getFrameId() {
		return mFrameId;
	}
	/**
	 * 共通定数を取得
	 *
	 * @return groupId 共通定数
	 */
	public String getGroupId() {
		return mGroupId;
	}
	/**
	 * オプトアウト済みフラグの取得
	 *
	 * @return optOutUserFlg オプトアウト済みフラグ
	 */
	public String getOptOutUserFlg() {
		return mOptOutUserFlg;
	}
	/**
	 * セッションキーの取得
	 *
	 * @return recommendResponseId セッションキー
	 */
	public String getRecommendResponseId() {
		return mRecommendResponseId;
	}
	/**
	 * 開始位置の取得
	 *
	 * @return start 開始位置
	 */
	public int getStart() {
		return mStart;
	}
	/**
	 * バナー内容を取得
	 *
	 * @return バナー内容
	 */
	public List<TargetRecommendContent> getTargetRecommendContentList() {
		return mTargetRecommendContentList;
	}

}
