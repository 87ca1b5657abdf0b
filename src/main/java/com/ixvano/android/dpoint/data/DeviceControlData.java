/*
 * Holds device control settings and store details as a Parcelable value object, keeping most
 * numeric settings as the raw strings they were set with and converting them only when read. The
 * int and millisecond getters parse those strings through parsePositiveInt or parseNonNegativeInt
 * with fixed fallbacks. List getters turn null arrays into empty lists, and store getters turn
 * empty strings into "". Ad placements, banner, receipt payload and store category are parsed
 * again on every call rather than cached. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, because the parcel carries no field names.
 */
package com.ixvano.android.dpoint.data;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixvano.android.dpoint.json.model.DMarketUrlJsonModel;
import com.ixvano.android.dpoint.json.model.sub.SydadorAdPlacementIdData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppLogger;
import parser.BannerParser;
import parser.CategoryItem;
import parser.CategoryParser;
import parser.ReceiptPayload;

/**
 * 端末制御情報を保持するクラス
 */
public class DeviceControlData implements Parcelable {
    /**
     * Prefix for debug log lines; the trailing space separates it from the message text.
     */
    private static final String logTag = DeviceControlData.class.getSimpleName() + " ";
    private String deviceId;
    private String serial;
    /**
     * Single-slot store behind isFlagged and setFlagged; it is final and sized 1 because
     * readBooleanArray fills an existing array whose length must match what was written, rather
     * than creating a new one.
     */
    private final boolean[] flags = new boolean[1];

    private long updatedAt;
    private long syncTime;
    private String[] tags = new String[0];
    private String[] keywords = new String[0];
    /**
     * Numeric settings like this one stay as strings; each int getter parses on demand, so a bad
     * value only shows up as the getter's fallback, never as an error at set time.
     */
    private String retryCount;
    private String authToken;
    private String maxCount;
    private String minCount;
    private String[] names = new String[0];
    private String regionCode;
    private String startMinutes;
    private String intervalMinutes;
    private String status;
    /**
     * Unlike tags, keywords and names, which start as empty arrays, this and the other
     * null-initialised arrays may stay null, and their getters handle the null case themselves.
     */
    private String[] supportedModels = null;
    private String priority;
    private boolean active;
    private String url;
    private String delayMinutes;
    private String label;
    private String description;
    private String message;
    private String detail;
    private boolean restricted;
    private boolean hidden;
    /**
     * 広告配置IDリストの JSON
     */
    private String adPlacementsJson;
    private boolean receiptRealtime;
    private String receiptCode;
    private String receiptPayload;
    private String[] packageNames = null;
    private String[] permissions = null;
    private String bannerJson;
    private String[] urls = null;
    private String contentKey;
    private String linkUrl;
    private String[] allowedIds = null;
    private String[] deviceIds = null;
    private String shopName;
    private String storeId;
    private String storeTitle;
    private String storeAddress;
    private String storePhone;
    private String storeHours;
    private String storeUrl;
    private String storeImageUrl;
    private String mapUrl;
    private String sortOrder;
    private String logoUrl;
    private String note;
    private String storeCategory;
    private String extraInfo;

    /**
     * 正の整数に変換できなければ既定値を返す
     */
    private int parsePositiveInt(String value, int fallback) {
        // Null and "" both take the fallback without attempting a parse.
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            int parsed = Integer.parseInt(value);
            // Zero and negatives count as invalid: "12" gives 12, while "0" or "-3" give the
            // fallback.
            return parsed > 0 ? parsed : fallback;
        } catch (NumberFormatException ignored) {
            // Non-numeric text or values outside the int range, such as "abc" or "9999999999", end
            // up here.
            return fallback;
        }
    }

    /**
     * 0以上の整数に変換できなければ既定値を返す
     */
    private int parseNonNegativeInt(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            int parsed = Integer.parseInt(value);
            // Differs from parsePositiveInt only here: "0" is kept as 0 instead of falling back,
            // while "-1" still falls back.
            return parsed >= 0 ? parsed : fallback;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    public List<String> getDeviceIds() {
        // Arrays.asList gives a fixed-size list that writes through to the stored array, so add or
        // remove on it throws; the null case instead gets a new, mutable empty list.
        return deviceIds == null ? new ArrayList<String>() : Arrays.asList(deviceIds);
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMapUrl() {
        // Null or empty becomes "" so callers never see null here; the store getters further down
        // follow the same rule.
        return TextUtils.isEmpty(mapUrl) ? "" : mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getLogoUrl() {
        return TextUtils.isEmpty(logoUrl) ? "" : logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStoreCategory() {
        return storeCategory;
    }

    public void setStoreCategory(String storeCategory) {
        this.storeCategory = storeCategory;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setDeviceIds(String[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<String> getAllowedIds() {
        return allowedIds == null ? new ArrayList<String>() : Arrays.asList(allowedIds);
    }

    public void setAllowedIds(String[] allowedIds) {
        this.allowedIds = allowedIds;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<String> getPackageNames() {
        return packageNames == null ? new ArrayList<String>() : Arrays.asList(packageNames);
    }

    public void setPackageNames(String[] packageNames) {
        this.packageNames = packageNames;
    }

    public List<String> getPermissions() {
        return permissions == null ? new ArrayList<String>() : Arrays.asList(permissions);
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public String[] getUrls() {
        // Returns the stored array itself, which may be null, unlike the List-returning getters
        // above.
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public int getRetryCount() {
        // Null, empty, zero, negative or unparsable text all read as 0.
        return parsePositiveInt(retryCount, 0);
    }

    public void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getMaxCount() {
        return parsePositiveInt(maxCount, 0);
    }

    public void setMaxCount(String maxCount) {
        this.maxCount = maxCount;
    }

    public int getMinCount() {
        return parsePositiveInt(minCount, 0);
    }

    public void setMinCount(String minCount) {
        this.minCount = minCount;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public int getStartMinutes() {
        // Falls back to 480 when missing or not positive; the parsed value is then multiplied by
        // 60, so the default reads as 28800 and "10" reads as 600.
        return parsePositiveInt(startMinutes, 480) * 60;
    }

    public void setStartMinutes(String startMinutes) {
        this.startMinutes = startMinutes;
    }

    public long getIntervalMillis() {
        // Falls back to 20160; multiplying by 60 and then by 1000L makes the default 1209600000
        // ms, and "1" gives 60000 ms. The last multiply is done in long.
        return parsePositiveInt(intervalMinutes, 20160) * 60 * 1000L;
    }

    public void setIntervalMinutes(String value) {
        this.intervalMinutes = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSupportedModel() {
        // False when the list is null or empty; otherwise true only on an exact, case-sensitive
        // match of Build.MODEL against one entry.
        return supportedModels != null && supportedModels.length != 0 &&
                Arrays.asList(supportedModels).contains(Build.MODEL);
    }

    public int getPriority() {
        return parsePositiveInt(priority, 0);
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDelayMillis() {
        // Missing or non-positive values give 0, so there is no delay; "5" gives 5 * 60 * 1000 =
        // 300000 ms.
        return parsePositiveInt(delayMinutes, 0) * 60 * 1000L;
    }

    public void setDelayMinutes(String delayMinutes) {
        this.delayMinutes = delayMinutes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * JSON が空または解析できない場合は null を返す
     */
    public List<SydadorAdPlacementIdData> getAdPlacements() {
        // Empty or null JSON returns null before any Gson instance is built.
        if (TextUtils.isEmpty(this.adPlacementsJson)) {
            return null;
        }
        List<SydadorAdPlacementIdData> adPlaceIdList;
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SydadorAdPlacementIdData elements instead of generic maps.
            adPlaceIdList = new com.google.gson.Gson().fromJson(this.adPlacementsJson,
                    new TypeToken<List<SydadorAdPlacementIdData>>() {
                    }.getType());
        } catch (com.google.gson.JsonSyntaxException ex) {
            // Malformed JSON is swallowed and reported as null, the same as empty input, so
            // callers cannot tell the two cases apart.
            adPlaceIdList = null;
        }
        return adPlaceIdList;
    }

    public void setAdPlacementsJson(String adPlacementsJson) {
        this.adPlacementsJson = adPlacementsJson;
    }

    public boolean isReceiptRealtimeAvailability() {
        // Logs the flag on every call before returning it.
        AppLogger.debug(logTag, "isReceiptRealtimeAvailability() : " + receiptRealtime);
        return receiptRealtime;
    }

    public void setReceiptRealtime(boolean receiptRealtime) {
        this.receiptRealtime = receiptRealtime;
    }

    public void setReceiptCode(String receiptCode) {
        this.receiptCode = receiptCode;
    }

    public ReceiptPayload getReceiptPayload() {
        // A new ReceiptPayload is built from the raw string on each call; nothing is cached.
        return new ReceiptPayload(this.receiptPayload);
    }

    public void setReceiptPayload(String receiptPayload) {
        this.receiptPayload = receiptPayload;
    }

    public DMarketUrlJsonModel getBannerData() {
        // Parses bannerJson again on every call, so repeated calls repeat the parsing work.
        return new BannerParser(bannerJson).parse();
    }

    public void setBannerJson(String bannerJson) {
        this.bannerJson = bannerJson;
    }

    public String getStoreTitle() {
        return TextUtils.isEmpty(storeTitle) ? "" : storeTitle;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public String getStoreAddress() {
        return TextUtils.isEmpty(storeAddress) ? "" : storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStorePhone() {
        return TextUtils.isEmpty(storePhone) ? "" : storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getStoreHours() {
        return TextUtils.isEmpty(storeHours) ? "" : storeHours;
    }

    public void setStoreHours(String storeHours) {
        this.storeHours = storeHours;
    }

    public String getStoreUrl() {
        return TextUtils.isEmpty(storeUrl) ? "" : storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getStoreImageUrl() {
        return TextUtils.isEmpty(storeImageUrl) ? "" : storeImageUrl;
    }

    public void setStoreImageUrl(String storeImageUrl) {
        this.storeImageUrl = storeImageUrl;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        // Missing or unparsable text gives 0; unlike the other int getters, 0 itself is accepted
        // as a real value.
        return parseNonNegativeInt(sortOrder, 0);
    }

    public boolean isUsable() {
        // A restricted entry is reported usable without consulting storeCategory at all.
        if (restricted) {
            return true;
        }
        // Otherwise the entry is usable only when storeCategory parses into at least one category;
        // a null or empty result gives false.
        ArrayList<CategoryItem> categoryList = new CategoryParser(storeCategory).parse();
        return categoryList != null && 0 < categoryList.size();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, delegating to the private Parcel
     * constructor, and to allocate typed arrays.
     */
    public static final Parcelable.Creator<DeviceControlData> CREATOR = new Parcelable.Creator<DeviceControlData>() {
        @Override
        public DeviceControlData createFromParcel(Parcel parcel) {
            return new DeviceControlData(parcel);
        }

        @Override
        public DeviceControlData[] newArray(int i) {
            return new DeviceControlData[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // moving a field on one side only would shift every later read.
        parcel.writeString(deviceId);
        parcel.writeString(serial);
        // writeBooleanArray stores the length before the values, and the constructor's
        // readBooleanArray checks it against the one-slot flags array.
        parcel.writeBooleanArray(flags);
        parcel.writeLong(updatedAt);
        parcel.writeLong(syncTime);
        parcel.writeStringArray(tags);
        parcel.writeStringArray(keywords);
        parcel.writeString(retryCount);
        parcel.writeString(authToken);
        parcel.writeString(maxCount);
        parcel.writeString(minCount);
        parcel.writeStringArray(names);
        parcel.writeString(regionCode);
        parcel.writeString(startMinutes);
        parcel.writeString(intervalMinutes);
        parcel.writeString(status);
        // writeStringArray can encode null, so arrays that were null come back null from
        // createStringArray rather than empty.
        parcel.writeStringArray(supportedModels);
        parcel.writeString(priority);
        // Booleans travel as "true" or "false" strings and are turned back into booleans in the
        // constructor.
        parcel.writeString(Boolean.toString(active));
        parcel.writeString(url);
        parcel.writeString(delayMinutes);
        parcel.writeString(label);
        parcel.writeString(description);
        parcel.writeString(message);
        parcel.writeString(detail);
        parcel.writeString(Boolean.toString(restricted));
        parcel.writeString(Boolean.toString(hidden));
        parcel.writeString(adPlacementsJson);
        parcel.writeString(Boolean.toString(receiptRealtime));
        parcel.writeString(receiptCode);
        parcel.writeString(receiptPayload);
        parcel.writeStringArray(packageNames);
        parcel.writeStringArray(permissions);
        parcel.writeString(bannerJson);
        parcel.writeStringArray(urls);
        parcel.writeString(contentKey);
        parcel.writeString(linkUrl);
        parcel.writeStringArray(allowedIds);
        parcel.writeStringArray(deviceIds);
        parcel.writeString(shopName);
        parcel.writeString(storeId);
        parcel.writeString(storeTitle);
        parcel.writeString(storeAddress);
        parcel.writeString(storePhone);
        parcel.writeString(storeHours);
        parcel.writeString(storeUrl);
        parcel.writeString(storeImageUrl);
        parcel.writeString(mapUrl);
        parcel.writeString(sortOrder);
        parcel.writeString(logoUrl);
        parcel.writeString(note);
        parcel.writeString(storeCategory);
        parcel.writeString(extraInfo);
    }

    private DeviceControlData(Parcel parcel) {
        deviceId = parcel.readString();
        serial = parcel.readString();
        // Reads into the existing one-element array, so it relies on the written length equalling
        // flags.length.
        parcel.readBooleanArray(flags);
        updatedAt = parcel.readLong();
        syncTime = parcel.readLong();
        tags = parcel.createStringArray();
        keywords = parcel.createStringArray();
        retryCount = parcel.readString();
        authToken = parcel.readString();
        maxCount = parcel.readString();
        minCount = parcel.readString();
        names = parcel.createStringArray();
        regionCode = parcel.readString();
        startMinutes = parcel.readString();
        intervalMinutes = parcel.readString();
        status = parcel.readString();
        supportedModels = parcel.createStringArray();
        priority = parcel.readString();
        // A null string reads as false, and so does any text other than "true" (case-insensitive).
        String value = parcel.readString();
        active = value != null && Boolean.parseBoolean(value);
        url = parcel.readString();
        delayMinutes = parcel.readString();
        label = parcel.readString();
        description = parcel.readString();
        message = parcel.readString();
        detail = parcel.readString();
        value = parcel.readString();
        restricted = value != null && Boolean.parseBoolean(value);
        value = parcel.readString();
        hidden = value != null && Boolean.parseBoolean(value);
        adPlacementsJson = parcel.readString();
        value = parcel.readString();
        receiptRealtime = value != null && Boolean.parseBoolean(value);
        receiptCode = parcel.readString();
        receiptPayload = parcel.readString();
        packageNames = parcel.createStringArray();
        permissions = parcel.createStringArray();
        bannerJson = parcel.readString();
        urls = parcel.createStringArray();
        contentKey = parcel.readString();
        linkUrl = parcel.readString();
        allowedIds = parcel.createStringArray();
        deviceIds = parcel.createStringArray();
        shopName = parcel.readString();
        storeId = parcel.readString();
        storeTitle = parcel.readString();
        storeAddress = parcel.readString();
        storePhone = parcel.readString();
        storeHours = parcel.readString();
        storeUrl = parcel.readString();
        storeImageUrl = parcel.readString();
        mapUrl = parcel.readString();
        sortOrder = parcel.readString();
        logoUrl = parcel.readString();
        note = parcel.readString();
        storeCategory = parcel.readString();
        extraInfo = parcel.readString();
    }

    /**
     * Empty instance for callers that fill fields through setters; arrays keep their field
     * defaults until set.
     */
    public DeviceControlData() {
    }

    public boolean isFlagged() {
        // Backed by flags[0], so the value travels inside the boolean array in the parcel.
        return flags[0];
    }

    public void setFlagged(boolean value) {
        flags[0] = value;
    }
}
