package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import annotation.JsonKey;

/**
 *  データ変換用ModelClass：キャンペーン
 */
public class CampaignJsonModel {

	@JsonKey("common")
	private Common mCommon;

	/**
	 * Starts empty, so the getter returns an empty list rather than null if the mapper never
	 * assigns this field.
	 */
	@JsonKey("campaign_list")
	private List<CampaignList> mCampaignList = new ArrayList<>();

	public List<CampaignList> getCampaignList(){
		return mCampaignList;
	}

	public Common getCommon() { return mCommon;}

	public class CampaignList {
		@JsonKey("campaign")
		private Campaign mCampaign;

		public Campaign getCampaign(){ return mCampaign;}
	}

	public class Campaign {
		@JsonKey("campaign_id")
		private String mCampaignId;

		@JsonKey("target")
		private String mTarget[];

		@JsonKey("campaign_type")
		private String mCampaignType[];

		@JsonKey("priority")
		private String mPriority;

		/**
		 * The key string must match the response exactly; renaming the Java field or getter does
		 * not change mapping.
		 */
		@JsonKey("abailable_period")
		private AbailablePeriod mAbailablePeriod;

		@JsonKey("relational_store_info")
		private RelationalStoreInfo mRelationalStoreInfo;

		@JsonKey("contents_info")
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
		 * Both dates map straight into java.util.Date; the date format is handled by the JSON
		 * mapper.
		 */
		@JsonKey("published_date")
		private Date mPublishedDate;

		@JsonKey("close_date")
		private Date mCloseDate;

		public Date getPublishedDate(){
			return mPublishedDate;
		}

		public Date getCloseDate(){
			return mCloseDate;
		}
	}

	public class RelationalStoreInfo {
		@JsonKey("relational_store_all_flag")
		private String mRelationalStoreAllFlag;

		@JsonKey("relational_general_store_all_flag")
		private String mRelationalGeneralStoreAllFlag;

		/**
		 * Starts empty, so a missing store-ID list reads as empty rather than null if the mapper
		 * never assigns it.
		 */
		@JsonKey("relational_store_id")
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
		@JsonKey("title")
		private String mTitle;

		@JsonKey("contents_detail")
		private String mContentsDetail;

		@JsonKey("contents_smartphone_url_type")
		private String mContentsUrlType;

		@JsonKey("contents_smartphone_url")
		private String mContentsUrl;

		@JsonKey("contents_banner_image_url")
		private String mContentsBannerImageUrl;

		@JsonKey("contents_sub_image_url")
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
