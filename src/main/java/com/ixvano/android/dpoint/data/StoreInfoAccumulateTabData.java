/*
 * Holds a flat set of values for one tab: many tab texts, two five-slot arrays of tab labels and
 * URLs, a group of protocol values with a flag and a list of protocol entries, store texts with
 * two string lists, and related stores. It is filled through the empty constructor and the public
 * setters. The protocol texts and flag are set as one group from ApplicationProtocolInfoData by
 * applyProtocolInfo. It moves between Android components as a Parcelable, so writeToParcel and the
 * private Parcel constructor must share one positional order, which differs from the order the
 * fields are declared in.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoAccumulateTabData implements Parcelable {
    private String tabId;
    private String tabName;
    private String tabCode;
    private String tabType;
    private String tabTitle;
    private String tabSubtitle;
    private String tabDetail;
    private String tabNote;
    private String tabLink;
    private String tabBadge;
    private String tabImage;
    private String tabColor;
    private String tabFooter;
    private String tabHeader;
    private String tabPrice;
    private String tabCount;
    private String tabRank;
    private String tabExpire;
    private String tabStart;
    private String tabEnd;
    private String tabGroup;
    private String tabRegion;
    private String tabHours;
    private String tabPhone;
    private String tabAddress;
    private String tabWebsite;
    private String tabEmail;
    private String tabFax;
    private String tabSocial;
    private String tabMap;
    private String tabNotice;
    /**
     * Starts as five null entries. Its length matters for parcelling, because the Parcel
     * constructor reads labels back into this same array.
     */
    @Nullable
    private String[] tabLabels = new String[5];
    /**
     * Starts as five null entries and follows the same rule as tabLabels, since the Parcel
     * constructor also reads URLs back into this array in place.
     */
    @Nullable
    private String[] tabUrls = new String[5];

    private String protocolName;
    private String protocolCategory;
    private String protocolDetail;
    private String protocolBody;
    private String protocolSummary;
    /**
     * A one-slot array whose slot 0 is the flag. It is parcelled with writeBooleanArray and read
     * back in place with readBooleanArray, which needs equal lengths; because the array is final
     * with length one, the written and read lengths always match.
     */
    @NonNull
    private final boolean[] protocolFlag = new boolean[1];
    /**
     * Starts empty, but createTypedArrayList returns null for a list written as null, so a copy
     * rebuilt from a parcel can hold null here.
     */
    @Nullable
    private List<ProtocolInfo> protocolInfos = new ArrayList<>();

    private String storeCode;
    private String storeName;
    private String storeCategory;
    private String storeMeta;
    private String storeExtra;
    private String storeSpare;
    /**
     * Both lists start null, and a list written to a parcel as null comes back null from
     * createStringArrayList.
     */
    @Nullable
    private List<String> storeTags;
    @Nullable
    private List<String> storeNames;
    /**
     * Starts empty, but like protocolInfos it may be null after setRelationalStores(null) or after
     * a parcel round trip of a null list.
     */
    @Nullable
    private List<RelationalStoreInfo> relationalStores = new ArrayList<>();

    /**
     * Reads fields in writeToParcel's order: the 31 tab strings, the label and URL arrays, the
     * protocol list, then protocol name, category and detail, the flag, body and summary, then the
     * related stores, the six store strings, and finally the tag and name lists. Any change to
     * this order must be made in both methods.
     */
    private StoreInfoAccumulateTabData(Parcel in) {
        tabId = in.readString();
        tabName = in.readString();
        tabCode = in.readString();
        tabType = in.readString();
        tabTitle = in.readString();
        tabSubtitle = in.readString();
        tabDetail = in.readString();
        tabNote = in.readString();
        tabLink = in.readString();
        tabBadge = in.readString();
        tabImage = in.readString();
        tabColor = in.readString();
        tabFooter = in.readString();
        tabHeader = in.readString();
        tabPrice = in.readString();
        tabCount = in.readString();
        tabRank = in.readString();
        tabExpire = in.readString();
        tabStart = in.readString();
        tabEnd = in.readString();
        tabGroup = in.readString();
        tabRegion = in.readString();
        tabHours = in.readString();
        tabPhone = in.readString();
        tabAddress = in.readString();
        tabWebsite = in.readString();
        tabEmail = in.readString();
        tabFax = in.readString();
        tabSocial = in.readString();
        tabMap = in.readString();
        tabNotice = in.readString();
        // Parcel.readStringArray fills a given array in place and throws when the written length
        // differs from the array's length. Both arrays must therefore hold exactly five entries
        // when they are written.
        in.readStringArray(tabLabels);
        in.readStringArray(tabUrls);
        // Gives null when writeToParcel wrote a null list, which replaces the empty default.
        protocolInfos = in.createTypedArrayList(ProtocolInfo.CREATOR);

        protocolName = in.readString();
        protocolCategory = in.readString();
        protocolDetail = in.readString();
        in.readBooleanArray(protocolFlag);
        protocolBody = in.readString();
        protocolSummary = in.readString();
        relationalStores = in.createTypedArrayList(RelationalStoreInfo.CREATOR);

        storeCode = in.readString();
        storeName = in.readString();
        storeCategory = in.readString();
        storeMeta = in.readString();
        storeExtra = in.readString();
        storeSpare = in.readString();
        storeTags = in.createStringArrayList();
        storeNames = in.createStringArrayList();
    }

    /**
     * Leaves every string null, the label and URL arrays at five null entries, the flag false,
     * protocolInfos and relationalStores as empty lists, and the two string lists null. Setters
     * and applyProtocolInfo fill the values afterwards.
     */
    public StoreInfoAccumulateTabData() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads. The layout is positional, so a
        // moved or added write shifts every later field on the reading side.
        dest.writeString(tabId);
        dest.writeString(tabName);
        dest.writeString(tabCode);
        dest.writeString(tabType);
        dest.writeString(tabTitle);
        dest.writeString(tabSubtitle);
        dest.writeString(tabDetail);
        dest.writeString(tabNote);
        dest.writeString(tabLink);
        dest.writeString(tabBadge);
        dest.writeString(tabImage);
        dest.writeString(tabColor);
        dest.writeString(tabFooter);
        dest.writeString(tabHeader);
        dest.writeString(tabPrice);
        dest.writeString(tabCount);
        dest.writeString(tabRank);
        dest.writeString(tabExpire);
        dest.writeString(tabStart);
        dest.writeString(tabEnd);
        dest.writeString(tabGroup);
        dest.writeString(tabRegion);
        dest.writeString(tabHours);
        dest.writeString(tabPhone);
        dest.writeString(tabAddress);
        dest.writeString(tabWebsite);
        dest.writeString(tabEmail);
        dest.writeString(tabFax);
        dest.writeString(tabSocial);
        dest.writeString(tabMap);
        dest.writeString(tabNotice);
        dest.writeStringArray(tabLabels);
        dest.writeStringArray(tabUrls);
        // Each typed list is written as a count followed by its items, or as -1 for null, and is
        // read back with the matching CREATOR.
        dest.writeTypedList(protocolInfos);

        dest.writeString(protocolName);
        dest.writeString(protocolCategory);
        dest.writeString(protocolDetail);
        dest.writeBooleanArray(protocolFlag);
        dest.writeString(protocolBody);
        dest.writeString(protocolSummary);
        dest.writeTypedList(relationalStores);

        dest.writeString(storeCode);
        dest.writeString(storeName);
        dest.writeString(storeCategory);
        dest.writeString(storeMeta);
        dest.writeString(storeExtra);
        dest.writeString(storeSpare);
        dest.writeStringList(storeTags);
        dest.writeStringList(storeNames);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies five protocol values as one group and leaves protocolSummary and protocolInfos as
     * they were. Outside the Parcel constructor, this is the only way name, category, body, detail
     * and the flag are set, because their setters are private.
     */
    public void applyProtocolInfo(@NonNull ApplicationProtocolInfoData info) {
        setProtocolName(info.getProtocolName());
        setProtocolCategory(info.getProtocolCategory());
        setProtocolBody(info.getProtocolBody());
        setProtocolFlag(info.isProtocolFlag());
        setProtocolDetail(info.getProtocolDetail());
    }

    /**
     * Android uses it to rebuild instances from a Parcel through the private constructor and to
     * size arrays of them.
     */
    public static final Creator<StoreInfoAccumulateTabData> CREATOR = new Creator<StoreInfoAccumulateTabData>() {
        @Override
        public StoreInfoAccumulateTabData createFromParcel(Parcel in) {
            return new StoreInfoAccumulateTabData(in);
        }

        @Override
        public StoreInfoAccumulateTabData[] newArray(int size) {
            return new StoreInfoAccumulateTabData[size];
        }
    };

    /**
     * The tab getters are package-private while their setters are public, so code outside this
     * package can set tab values but cannot read them back here.
     */
    String getTabId() {
        return tabId;
    }

    public void setTabId(@Nullable final String tabId) {
        this.tabId = tabId;
    }

    String getTabName() {
        return tabName;
    }

    public void setTabName(@Nullable final String tabName) {
        this.tabName = tabName;
    }

    String getTabCode() {
        return tabCode;
    }

    public void setTabCode(@Nullable final String tabCode) {
        this.tabCode = tabCode;
    }

    String getTabType() {
        return tabType;
    }

    public void setTabType(@Nullable final String tabType) {
        this.tabType = tabType;
    }

    String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(@Nullable final String tabTitle) {
        this.tabTitle = tabTitle;
    }

    String getTabSubtitle() {
        return tabSubtitle;
    }

    public void setTabSubtitle(@Nullable final String tabSubtitle) {
        this.tabSubtitle = tabSubtitle;
    }

    String getTabDetail() {
        return tabDetail;
    }

    public void setTabDetail(@Nullable final String tabDetail) {
        this.tabDetail = tabDetail;
    }

    String getTabNote() {
        return tabNote;
    }

    public void setTabNote(@Nullable final String tabNote) {
        this.tabNote = tabNote;
    }

    String getTabLink() {
        return tabLink;
    }

    public void setTabLink(@Nullable final String tabLink) {
        this.tabLink = tabLink;
    }

    String getTabBadge() {
        return tabBadge;
    }

    public void setTabBadge(@Nullable final String tabBadge) {
        this.tabBadge = tabBadge;
    }

    String getTabImage() {
        return tabImage;
    }

    public void setTabImage(@Nullable final String tabImage) {
        this.tabImage = tabImage;
    }

    String getTabColor() {
        return tabColor;
    }

    public void setTabColor(@Nullable final String tabColor) {
        this.tabColor = tabColor;
    }

    String getTabFooter() {
        return tabFooter;
    }

    public void setTabFooter(@Nullable final String tabFooter) {
        this.tabFooter = tabFooter;
    }

    String getTabHeader() {
        return tabHeader;
    }

    public void setTabHeader(@Nullable final String tabHeader) {
        this.tabHeader = tabHeader;
    }

    String getTabPrice() {
        return tabPrice;
    }

    public void setTabPrice(@Nullable final String tabPrice) {
        this.tabPrice = tabPrice;
    }

    String getTabCount() {
        return tabCount;
    }

    public void setTabCount(@Nullable final String tabCount) {
        this.tabCount = tabCount;
    }

    String getTabRank() {
        return tabRank;
    }

    public void setTabRank(@Nullable final String tabRank) {
        this.tabRank = tabRank;
    }

    String getTabExpire() {
        return tabExpire;
    }

    public void setTabExpire(@Nullable final String tabExpire) {
        this.tabExpire = tabExpire;
    }

    String getTabStart() {
        return tabStart;
    }

    public void setTabStart(@Nullable final String tabStart) {
        this.tabStart = tabStart;
    }

    String getTabEnd() {
        return tabEnd;
    }

    public void setTabEnd(@Nullable final String tabEnd) {
        this.tabEnd = tabEnd;
    }

    String getTabGroup() {
        return tabGroup;
    }

    public void setTabGroup(@Nullable final String tabGroup) {
        this.tabGroup = tabGroup;
    }

    String getTabRegion() {
        return tabRegion;
    }

    public void setTabRegion(@Nullable final String tabRegion) {
        this.tabRegion = tabRegion;
    }

    String getTabHours() {
        return tabHours;
    }

    public void setTabHours(@Nullable final String tabHours) {
        this.tabHours = tabHours;
    }

    String getTabPhone() {
        return tabPhone;
    }

    public void setTabPhone(@Nullable final String tabPhone) {
        this.tabPhone = tabPhone;
    }

    String getTabAddress() {
        return tabAddress;
    }

    public void setTabAddress(@Nullable final String tabAddress) {
        this.tabAddress = tabAddress;
    }

    String getTabWebsite() {
        return tabWebsite;
    }

    public void setTabWebsite(@Nullable final String tabWebsite) {
        this.tabWebsite = tabWebsite;
    }

    String getTabEmail() {
        return tabEmail;
    }

    public void setTabEmail(@Nullable final String tabEmail) {
        this.tabEmail = tabEmail;
    }

    String getTabFax() {
        return tabFax;
    }

    public void setTabFax(@Nullable final String tabFax) {
        this.tabFax = tabFax;
    }

    String getTabSocial() {
        return tabSocial;
    }

    public void setTabSocial(@Nullable final String tabSocial) {
        this.tabSocial = tabSocial;
    }

    String getTabMap() {
        return tabMap;
    }

    public void setTabMap(@Nullable final String tabMap) {
        this.tabMap = tabMap;
    }

    String getTabNotice() {
        return tabNotice;
    }

    public void setTabNotice(@Nullable final String tabNotice) {
        this.tabNotice = tabNotice;
    }

    /**
     * Returns the array itself, not a copy, so writes into it change this object and what gets
     * parcelled.
     */
    @Nullable
    public String[] getTabLabels() {
        return tabLabels;
    }

    /**
     * The array is kept by reference. A null array or one whose length is not five cannot be read
     * back by the Parcel constructor after parcelling.
     */
    public void setTabLabels(@Nullable final String[] tabLabels) {
        this.tabLabels = tabLabels;
    }

    @Nullable
    public String[] getTabUrls() {
        return tabUrls;
    }

    /**
     * The same reference and five-entry rules as setTabLabels apply here.
     */
    public void setTabUrls(final String[] tabUrls) {
        this.tabUrls = tabUrls;
    }

    private void setProtocolBody(@Nullable final String protocolBody) {
        this.protocolBody = protocolBody;
    }

    private void setProtocolName(@Nullable final String protocolName) {
        this.protocolName = protocolName;
    }

    private void setProtocolCategory(@Nullable final String protocolCategory) {
        this.protocolCategory = protocolCategory;
    }

    private void setProtocolDetail(@Nullable final String protocolDetail) {
        this.protocolDetail = protocolDetail;
    }

    public void setProtocolSummary(@Nullable final String protocolSummary) {
        this.protocolSummary = protocolSummary;
    }

    public void setProtocolInfos(@Nullable final List<ProtocolInfo> protocolInfos) {
        this.protocolInfos = protocolInfos;
    }

    /**
     * Writes slot 0 of the one-slot array; the array itself is final and is never replaced.
     */
    private void setProtocolFlag(final boolean protocolFlag) {
        this.protocolFlag[0] = protocolFlag;
    }

    public String getProtocolBody() {
        return protocolBody;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolCategory() {
        return protocolCategory;
    }

    /**
     * Returns the stored list itself, which may be null after setProtocolInfos(null) or after
     * unparcelling a null list.
     */
    @Nullable
    public List<ProtocolInfo> getProtocolInfos() {
        return protocolInfos;
    }

    public String getProtocolDetail() {
        return protocolDetail;
    }

    /**
     * Reads slot 0, which is false until applyProtocolInfo or a parcel sets it.
     */
    public boolean isProtocolFlag() {
        return protocolFlag[0];
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(@Nullable final String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(@Nullable final String storeName) {
        this.storeName = storeName;
    }

    public String getStoreCategory() {
        return storeCategory;
    }

    public void setStoreCategory(@Nullable final String storeCategory) {
        this.storeCategory = storeCategory;
    }

    public String getStoreMeta() {
        return storeMeta;
    }

    public void setStoreMeta(@Nullable final String storeMeta) {
        this.storeMeta = storeMeta;
    }

    public String getStoreExtra() {
        return storeExtra;
    }

    public void setStoreExtra(@Nullable final String storeExtra) {
        this.storeExtra = storeExtra;
    }

    public String getStoreSpare() {
        return storeSpare;
    }

    public void setStoreSpare(@Nullable final String storeSpare) {
        this.storeSpare = storeSpare;
    }

    public void setStoreTags(@Nullable final List<String> storeTags) {
        this.storeTags = storeTags;
    }

    /**
     * Returns the stored list itself, which is null until set and stays null through a parcel
     * round trip if it was null when written.
     */
    @Nullable
    public List<String> getStoreNames() {
        return storeNames;
    }

    public void setStoreNames(@Nullable final List<String> storeNames) {
        this.storeNames = storeNames;
    }

    @Nullable
    public List<RelationalStoreInfo> getRelationalStores() {
        return relationalStores;
    }

    public void setRelationalStores(@Nullable final List<RelationalStoreInfo> relationalStores) {
        this.relationalStores = relationalStores;
    }
}
