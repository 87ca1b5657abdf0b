/*
 * Holds one store entry for a store-user tab as a flat set of strings, two five-slot URL arrays,
 * two typed lists and a one-slot boolean, and passes it between Android components as a
 * Parcelable. Most fields have public setters. caption, createdAt, modifiedAt, thumbnailUrl and
 * the flag have private setters, so only applyProtocolInfo or unparceling fills them.
 * writeToParcel and the Parcel constructor handle the fields in one fixed sequence, so both must
 * change together whenever a field is added, removed or moved.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 店舗情報の店舗利用者用タブの店舗データ情報.
 */
public class StoreInfoUseTabData implements Parcelable{
    /** タブのタイプ. */
    private String tabType;
    /** 店舗名. */
    private String shopName;
    /** 店舗コード. */
    private String shopCode;
    /** 住所. */
    private String shopAddress;
    /** タイトルテキスト */
    private String titleText;
    /** サブタイトル */
    private String subtitle;
    /** 説明文 */
    private String description;
    /** アイコンURL. */
    private String iconUrl;
    /** リンクURL. */
    private String linkUrl;
    /** バッジテキスト. */
    private String badgeText;
    /** ラベル. */
    private String label;
    /** 開始日. */
    private String startDate;
    /** 終了日. */
    private String endDate;
    /** 画像URL. */
    private String imageUrl;
    /** 決済番号. */
    private String shopId;
    /**
     * Holds the scheme string copied in by applyProtocolInfo; it has no public setter.
     */
    private String caption;
    /** 注記. */
    private String note;
    /** カテゴリ. */
    private String category;
    /** 作成日 */
    private String createdAt;
    /** 更新日 */
    private String modifiedAt;
    /**
     * Holds the URL that applyProtocolInfo copies from the app information; it is parceled between
     * modifiedAt and the flag array.
     */
    private String thumbnailUrl;

    /** スキームURLの実行可否 */
    private final boolean[] flags = new boolean[1];
    /** ロゴ. */
    private String[] logoUrls = new String[5];
    /** バナー. */
    private String[] bannerUrls = new String[5];
    /** スキームURL. */
    private List<ProtocolInfo> protocolInfos = new ArrayList<>();
    /** 関連店舗情報リスト. */
    private List<RelationalStoreInfo> relatedStores = new ArrayList<>();

    /**
     * This field and the four after it are the last values in the parcel sequence, after shopId,
     * in the order campaignId, couponCode, expireDate, detailUrl, tags.
     */
    private String campaignId;
    private String couponCode;
    private String expireDate;
    private String detailUrl;
    /**
     * Has a setter but no getter; a null list is written as a null marker and comes back as null
     * from createStringArrayList.
     */
    private List<String> tags;

    /** コンストラクタ. */
    public StoreInfoUseTabData() {
        // DO NOTHING
    }

    /**
     * アプリ情報を適用する
     *
     * @param appInfoDto アプリ情報
     */
    public void applyProtocolInfo(ApplicationProtocolInfoData appInfoDto){
        // Copies the app information into fields whose names differ from the source: the app ID
        // goes to createdAt, the package name to modifiedAt, the scheme to caption, the enabled
        // state to flags[0] and the URL to thumbnailUrl. Read them back through getCreatedAt,
        // getModifiedAt, getCaption, isFlag and getThumbnailUrl. appInfoDto must be non-null, or
        // the first call throws.
        this.setCreatedAt(appInfoDto.getAppId());
        this.setModifiedAt(appInfoDto.getPackageName());
        this.setCaption(appInfoDto.getScheme());
        this.setFlag(appInfoDto.isEnabled());
        this.setThumbnailUrl(appInfoDto.getUrl());
    }

    // ------------------------------
    // Parcelable
    // ------------------------------

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read values in exactly this sequence; a Parcel stores no
        // field names, so a swapped or missing line shifts every later value into the wrong field.
        dest.writeString(tabType);
        dest.writeString(shopName);
        dest.writeString(shopCode);
        dest.writeString(shopAddress);
        dest.writeString(titleText);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeString(linkUrl);
        dest.writeString(badgeText);
        dest.writeString(label);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(imageUrl);
        // writeStringArray stores the length before the elements, and the reader fills a fresh
        // five-slot array that accepts only a matching length. An array of another length, or
        // null, set through setLogoUrls or setBannerUrls therefore makes unparceling throw.
        dest.writeStringArray(logoUrls);
        dest.writeStringArray(bannerUrls);
        // A null list is written as a null marker and createTypedArrayList then returns null, so
        // protocolInfos can be null after unparceling even though it starts empty.
        dest.writeTypedList(protocolInfos);
        dest.writeString(createdAt);
        dest.writeString(modifiedAt);
        dest.writeString(thumbnailUrl);
        // The flag sits in a one-slot array so it can go through writeBooleanArray;
        // readBooleanArray on the reading side also needs the written length to equal one.
        dest.writeBooleanArray(this.flags);
        dest.writeString(caption);
        dest.writeString(note);
        dest.writeTypedList(relatedStores);
        dest.writeString(category);
        dest.writeString(shopId);
        dest.writeString(campaignId);
        dest.writeString(couponCode);
        dest.writeString(expireDate);
        dest.writeString(detailUrl);
        dest.writeStringList(tags);
    }

    /** Parcelable#Creator. */
    public static final Creator<StoreInfoUseTabData> CREATOR = new Creator<StoreInfoUseTabData>() {
        @Override
        public StoreInfoUseTabData createFromParcel(Parcel in) {
            // The framework calls this with a Parcel positioned at data written by writeToParcel.
            return new StoreInfoUseTabData(in);
        }

        @Override
        public StoreInfoUseTabData[] newArray(int size) {
            // Allocates an empty array of the requested size for the framework to fill.
            return new StoreInfoUseTabData[size];
        }
    };

    /**
     * @param in Parcel
     */
    private StoreInfoUseTabData(Parcel in) {
        // Field initializers have already run, so logoUrls, bannerUrls and flags are fresh arrays
        // of lengths 5, 5 and 1 that the array reads below fill in place.
        tabType = in.readString();
        shopName = in.readString();
        shopCode = in.readString();
        shopAddress = in.readString();
        titleText = in.readString();
        subtitle = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        linkUrl = in.readString();
        badgeText = in.readString();
        label = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        imageUrl = in.readString();
        // Fills the existing five-slot array instead of replacing it; the written length must be
        // exactly 5 or this call throws.
        in.readStringArray(logoUrls);
        in.readStringArray(bannerUrls);
        // Replaces the initial empty list; the result is null if a null list was written.
        protocolInfos = in.createTypedArrayList(ProtocolInfo.CREATOR);
        createdAt = in.readString();
        modifiedAt = in.readString();
        thumbnailUrl = in.readString();
        // Fills flags[0] in place, which is why flags can stay final.
        in.readBooleanArray(flags);
        caption = in.readString();
        note = in.readString();
        relatedStores = in.createTypedArrayList(RelationalStoreInfo.CREATOR);
        category = in.readString();
        shopId = in.readString();
        campaignId = in.readString();
        couponCode = in.readString();
        expireDate = in.readString();
        detailUrl = in.readString();
        // Last value read, matching the last write in writeToParcel.
        tags = in.createStringArrayList();
    }

    // ------------------------------
    // Getter / Setter
    // ------------------------------

    /**
     * タイトルテキストを取得する.
     *
     * @return タイトルテキスト
     */
    public String getTitleText() {
        return titleText;
    }

    /**
     * タイトルテキストを設定する.
     *
     * @param titleText タイトルテキスト
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * サブタイトルを取得する.
     *
     * @return サブタイトル
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * サブタイトルを設定する.
     *
     * @param subTitle サブタイトル
     */
    public void setSubtitle(String subTitle) { this.subtitle = subTitle; }

    /**
     * 説明文を取得する.
     *
     * @return 説明文
     */
    public String getDescription() { return description; }

    /**
     * 説明文を設定する.
     *
     * @param description 説明文
     */
    public void setDescription(String description) {
        this.description = description; }

    /**
     * 店舗コードを取得する.
     *
     * @return 店舗コード
     */
    public String getShopCode() {
        return shopCode;
    }

    /**
     * 店舗コードを設定する.
     *
     * @param shopCode 店舗コード
     */
    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * 店舗名を取得する.
     *
     * @return 店舗名
     */
    public String getShopName() {
        return shopName;
    }

    /**
     * 店舗名を設定する.
     *
     * @param shopName 店舗名
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * 住所を取得する.
     *
     * @return 住所
     */
    public String getShopAddress() {
        return shopAddress;
    }

    /**
     * 住所を設定する.
     *
     * @param shopAddress 住所
     */
    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    /**
     * アイコンURLを取得する.
     *
     * @return アイコンURL
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * アイコンURLを設定する.
     *
     * @param iconUrl アイコンURL
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * リンクURLを取得する.
     *
     * @return リンクURL
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * リンクURLを設定する.
     *
     * @param linkUrl リンクURL
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * バッジテキストを取得する.
     *
     * @return バッジテキスト
     */
    public String getBadgeText() {
        return badgeText;
    }

    /**
     * バッジテキストを設定する.
     *
     * @param badgeText バッジテキスト
     */
    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    /**
     * ラベルを取得する.
     *
     * @return ラベル
     */
    public String getLabel() {
        return label;
    }

    /**
     * ラベルを設定する.
     *
     * @param label ラベル
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 開始日を設定する.
     *
     * @param startDate 開始日
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * 開始日を取得する.
     *
     * @return 開始日
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * 終了日を設定する.
     *
     * @param endDate 終了日
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 終了日を取得する.
     *
     * @return 終了日
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * 画像URLを取得する.
     *
     * @return 画像URL
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 画像URLを設定する.
     *
     * @param imageUrl 画像URL
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * ロゴを取得する.
     *
     * @return ロゴ
     */
    public String[] getLogoUrls() {
        // Returns the internal array itself, so a caller that changes its slots changes this
        // object's logos too.
        return logoUrls;
    }

    /**
     * ロゴを設定する.
     *
     * @param logoUrls ロゴ
     */
    public void setLogoUrls(String[] logoUrls) {
        // Stored as given, without copying; its length must stay 5 for parceling to round-trip.
        this.logoUrls = logoUrls;
    }

    /**
     * バナーを取得する.
     *
     * @return バナー
     */
    public String[] getBannerUrls() {
        // Returns the internal array itself, so the caller's changes show up in this object and in
        // the next parcel.
        return bannerUrls;
    }

    /**
     * バナーを設定する.
     *
     * @param bannerUrls バナー
     */
    public void setBannerUrls(String[] bannerUrls) {
        // Stored without copying; a length other than 5 breaks unparceling, as with setLogoUrls.
        this.bannerUrls = bannerUrls;
    }

    /**
     * スキームURLを取得する.
     *
     * @return スキームURL
     */
    public List<ProtocolInfo> getProtocolInfos() {
        // Returns the live list, which may be null after unparceling a null list or after
        // setProtocolInfos(null).
        return protocolInfos;
    }

    /**
     * スキームURLを設定する.
     *
     * @param protocolInfos スキームURL
     */
    public void setProtocolInfos(List<ProtocolInfo> protocolInfos) {
        this.protocolInfos = protocolInfos;
    }

    /**
     * タブのタイプを取得する.
     *
     * @return タブのタイプ
     */
    public String getTabType() {
        return tabType;
    }

    /**
     * タブのタイプを設定する.
     *
     * @param tabType タブのタイプ
     */
    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * キャプションを取得する.
     * @return キャプション
     */
    public String getCaption() {
        // Returns the scheme string stored by applyProtocolInfo, or the unparceled value.
        return caption;
    }

    /**
     * キャプションを設定する.
     * @param caption キャプション
     */
    private void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * 作成日
     * @return 作成日
     */
    public String getCreatedAt() {
        // Returns the app ID stored by applyProtocolInfo, or the unparceled value.
        return createdAt;
    }

    /**
     * 作成日
     * @param createdAt 作成日
     */
    private void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 最終更新日
     * @return 最終更新日
     */
    public String getModifiedAt() {
        // Returns the package name stored by applyProtocolInfo.
        return modifiedAt;
    }

    /**
     * 最終更新日
     * @param modifiedAt 最終更新日
     */
    private void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    /**
     * スキームURLのサムネイルURL
     * @return the thumbnailUrl
     */
    public String getThumbnailUrl() {
        // Returns the URL stored by applyProtocolInfo.
        return thumbnailUrl;
    }

    /**
     * スキームURLのサムネイルURL
     * @param thumbnailUrl the thumbnailUrl
     */
    private void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * スキームURLの実行可否
     * @return スキームURLの実行可否
     */
    public boolean isFlag() {
        // Reads the single slot of flags, which is false until applyProtocolInfo or unparceling
        // sets it.
        return flags[0];
    }

    /**
     * スキームURLの実行可否
     * @param flag スキームURLの実行可否
     */
    private void setFlag(boolean flag) { this.flags[0] = flag; }

    /**
     * 決済番号を取得する.
     * @return 決済番号
     */
    public String getShopId() {
        return shopId;
    }

    /**
     * 決済番号をセットする.
     * @param shopId 決済番号
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * 注記をセットする.
     * @param note 注記
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * カテゴリを取得する.
     * @return カテゴリ
     */
    public String getCategory() {
        return category;
    }

    /**
     * カテゴリをセットする.
     * @param category カテゴリ
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 関連店舗情報リストを取得する.
     * @return 関連店舗情報リスト
     */
    public List<RelationalStoreInfo> getRelatedStores() {
        // Returns the live list, which may be null after unparceling a null list.
        return relatedStores;
    }

    /**
     * 関連店舗情報リストをセットする.
     * @param relatedStores 関連店舗情報リスト
     */
    public void setRelatedStores(List<RelationalStoreInfo> relatedStores) {
        this.relatedStores = relatedStores;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * The only way to set tags; with no getter, the list is carried only through the parcel.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
