/*
 * Gson model for announcements. The top level holds common and announcement_list, and each list
 * element wraps one Announcement under the key announcement, so callers go through
 * getAnnouncementList and then call getAnnouncement on each entry. All announcement fields are
 * kept as raw strings or nested objects with no conversion. Any absent key, including the list
 * itself, leaves its field null.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.PublishedPeriod;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * データ変換用ModelClass：お知らせ
 */
public class AnnouncementJsonModel {

	@SerializedName("common")
	private Common mCommon;
	@SerializedName("announcement_list")
	private List<AnnouncementList> mAnnouncementList;

	public Common getCommon() {
		return mCommon;
	}

	/**
	 * Null when announcement_list is missing, so callers must check before iterating.
	 */
	public List<AnnouncementList> getAnnouncementList() {
		return mAnnouncementList;
	}

	public class Announcement {
		@SerializedName("announce_id")
		private String mAnnouncementId;
		@SerializedName("title")
		private String mTitle;
		/**
		 * Nested JSON object parsed into PublishedPeriod; null when absent.
		 */
		@SerializedName("published_period")
		private PublishedPeriod mPublishedPeriod;
		@SerializedName("view_type")
		private String mViewType;
		@SerializedName("link_type")
		private String mLinkType;
		@SerializedName("link_url")
		private String mLinkUrl;
		@SerializedName("message")
		private String mMessage;
		@SerializedName("thumbnail_url")
		private String mThumbnailUrl;
		@SerializedName("announce_level")
		private String mAnnounceLevel;
		/**
		 * A JSON array of strings; getTargetList hands back this same array, so changes a caller
		 * makes to it change the model.
		 */
		@SerializedName("target")
		private String mTargetList[];
		@SerializedName("description")
		private String mDescription;
		@SerializedName("extra_message")
		private String mExtraMessage;            // 付加メッセージ
		@SerializedName("message_link_name")
		private String mMessageLinkName;    // メッセージリンク名
		@SerializedName("message_link_url")
		private String mMessageLinkUrl;    // メッセージリンクURL
		@SerializedName("close_flg")
		private String mCloseFlg;//クローズフラグ

		public String getAnnouncementId() {
			return mAnnouncementId;
		}

		public String getTitle() {
			return mTitle;
		}

		public PublishedPeriod getPublishedPeriod() {
			return mPublishedPeriod;
		}

		public String getViewType() {
			return mViewType;
		}

		public String getLinkType() {
			return mLinkType;
		}

		public String getLinkUrl() {
			return mLinkUrl;
		}

		public String getMessage() {
			return mMessage;
		}

		public String getThumbnailUrl() {
			return mThumbnailUrl;
		}

		public String getDescription() {
			return mDescription;
		}

		public String getExtraMessage() {
			return mExtraMessage;
		}

		public String getMessageLinkName() {
			return mMessageLinkName;
		}

		public String getMessageLinkUrl() {
			return mMessageLinkUrl;
		}

		public String getCloseFlg() {
			return mCloseFlg;
		}

		public String getAnnounceLevel() {
			return mAnnounceLevel;
		}

		public String[] getTargetList(){
			return mTargetList;
		}
	}

	/**
	 * Mirrors the JSON shape in which each list element is an object with a single key, e.g.
	 * [{"announcement":{...}}]; getAnnouncement is null if an element lacks that key.
	 */
	public class AnnouncementList {
		@SerializedName("announcement")
		private Announcement mAnnouncement;

		public Announcement getAnnouncement() {
			return mAnnouncement;
		}
	}
}
