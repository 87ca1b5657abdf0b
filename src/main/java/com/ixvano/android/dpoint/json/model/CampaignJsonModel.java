/*
 * Gson model for campaigns. The top level holds common and campaign_list, and each list entry
 * wraps one Campaign under the key campaign. Campaign carries an ID, target and type arrays, a
 * priority string, and three nested objects for the availability period, related stores and
 * display content. List fields start as empty ArrayLists, so they stay empty rather than null when
 * their key is absent. Array, string and object fields stay null when absent.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 *  データ変換用ModelClass：キャンペーン
 */
public class CampaignJsonModel {

	@SerializedName("common")
	private Common mCommon;

	@SerializedName("campaign_list")
	private List<CampaignList> mCampaignList = new ArrayList<>();

	public List<CampaignList> getCampaignList(){
		return mCampaignList;
	}

	public Common getCommon() { return mCommon;}

	public class CampaignList {
		@SerializedName("campaign")
		private Campaign mCampaign;

		public Campaign getCampaign(){ return mCampaign;}
	}

	public class Campaign {
		@SerializedName("campaign_id")
		private String mCampaignId;

		/**
		 * JSON arrays of strings; the getters return these arrays themselves, so caller changes
		 * reach the model.
		 */
		@SerializedName("target")
		private String mTarget[];

		@SerializedName("campaign_type")
		private String mCampaignType[];

		/**
		 * Priority is kept as a string; any numeric ordering must be parsed by the caller.
		 */
		@SerializedName("priority")
		private String mPriority;

		/**
		 * The JSON key must match the server's key exactly; any difference leaves this field null.
		 */
		@SerializedName("abailable_period")
		private AbailablePeriod mAbailablePeriod;

		@SerializedName("relational_store_info")
		private RelationalStoreInfo mRelationalStoreInfo;

		@SerializedName("contents_info")
		private ContentsInfo mContentsInfo;

		public String getCampaignId(){
			return mCampaignId;
		}

		public String[] getTarget(){
			return mTarget;
		}

		public String[] getCampaignType(){
			return mCampaignType;
		}

		public String getPriority(){
			return mPriority;
		}

		public AbailablePeriod getAbailablePeriod(){
			return mAbailablePeriod;
		}

		public RelationalStoreInfo getRelationaStoreInfo(){
			return mRelationalStoreInfo;
		}

		public ContentsInfo getContentsInfo(){
			return mContentsInfo;
		}
	}

	public class AbailablePeriod {
		/**
		 * Gson parses these into Date while reading; a date string it cannot parse makes the whole
		 * response fail to deserialize rather than leaving only this field null.
		 */
		@SerializedName("published_date")
		private Date mPublishedDate;

		@SerializedName("close_date")
		private Date mCloseDate;

		public Date getPublishedDate(){
			return mPublishedDate;
		}

		public Date getCloseDate(){
			return mCloseDate;
		}
	}

	public class RelationalStoreInfo {
		/**
		 * Both flags are raw strings and are not interpreted here.
		 */
		@SerializedName("relational_store_all_flag")
		private String mRelationalStoreAllFlag;

		@SerializedName("relational_general_store_all_flag")
		private String mRelationalGeneralStoreAllFlag;

		/**
		 * Defaults to an empty list when the key is absent.
		 */
		@SerializedName("relational_store_id")
		private List<String> mRelationalStoreId = new ArrayList<>();

		public String getRelationalStoreAllFlag(){
			return mRelationalStoreAllFlag;
		}

		public String getRelationalGeneralStoreAllFlag(){
			return mRelationalGeneralStoreAllFlag;
		}

		public List<String> getRelationalStoreId(){
			return mRelationalStoreId;
		}
	}

	public class ContentsInfo {
		@SerializedName("title")
		private String mTitle;

		@SerializedName("contents_detail")
		private String mContentsDetail;

		/**
		 * Describes how contents_smartphone_url should be treated; both are plain strings here.
		 */
		@SerializedName("contents_smartphone_url_type")
		private String mContentsUrlType;

		@SerializedName("contents_smartphone_url")
		private String mContentsUrl;

		@SerializedName("contents_banner_image_url")
		private String mContentsBannerImageUrl;

		@SerializedName("contents_sub_image_url")
		private String mContentsSubImageUrl;

		public String getTitle(){
			return mTitle;
		}

		public String getContentsDetail(){
			return mContentsDetail;
		}

		public String getContentsUrlType(){
			return mContentsUrlType;
		}

		public String getContentsUrl(){
			return mContentsUrl;
		}

		public String getContentsBannerImageUrl(){
			return mContentsBannerImageUrl;
		}

		public String getContentsSubImageUrl(){
			return mContentsSubImageUrl;
		}
	}
}
