/*
 * Mutable carrier for an application's identifiers (scheme, package name, app id, URL), an enabled
 * flag, and a set of protocol fields (name, category, body, flag, detail). It is filled through
 * setters, sent as a Parcelable, and rebuilt by the private Parcel constructor. That constructor
 * reads fields in exactly the order writeToParcel writes them. Every field starts as null or false
 * until set.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationProtocolInfoData implements Parcelable {
    private String scheme;
    private String packageName;
    private String appId;
    private String url;
    /**
     * A one-element array rather than a plain boolean, so writeBooleanArray and readBooleanArray
     * can be used; readBooleanArray fills this existing array in place. isEnabled and setEnabled
     * always use index 0.
     */
    private final boolean[] enabled = new boolean[1];
    /** Terms (protocol) shown on the accumulate and exchange tabs; parcelled after url. */
    private String protocolName;
    private String protocolCategory;
    private String protocolBody;
    private boolean protocolFlag;
    private String protocolDetail;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (appId, packageName, scheme, enabled, url, then the protocol fields)
        // differs from the declaration order. The Parcel constructor must mirror it exactly, or
        // each value lands in the wrong field.
        dest.writeString(this.appId);
        dest.writeString(this.packageName);
        dest.writeString(this.scheme);
        dest.writeBooleanArray(this.enabled);
        dest.writeString(this.url);
        dest.writeString(this.protocolName);
        dest.writeString(this.protocolCategory);
        dest.writeString(this.protocolBody);
        // protocolFlag is written as one byte, 1 or 0; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.protocolFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.protocolDetail);
    }

    public static final Creator<ApplicationProtocolInfoData> CREATOR = new Creator<ApplicationProtocolInfoData>() {
        @Override
        public ApplicationProtocolInfoData createFromParcel(Parcel in) {
            return new ApplicationProtocolInfoData(in);
        }

        @Override
        public ApplicationProtocolInfoData[] newArray(int size) {
            return new ApplicationProtocolInfoData[size];
        }
    };

    /**
     * Reads each value in the same sequence writeToParcel wrote it; a field added to one side must
     * be added at the same position on the other.
     */
    private ApplicationProtocolInfoData(Parcel in) {
        this.appId = in.readString();
        this.packageName = in.readString();
        this.scheme = in.readString();
        // Copies the parcelled flag into the existing one-element array instead of replacing it,
        // so the final array stays the same length.
        in.readBooleanArray(this.enabled);
        this.url = in.readString();
        this.protocolName = in.readString();
        this.protocolCategory = in.readString();
        this.protocolBody = in.readString();
        this.protocolFlag = in.readByte() != 0;
        this.protocolDetail = in.readString();
    }

    /**
     * Leaves every string null and both flags false; callers set the values they need before
     * parcelling.
     */
    public ApplicationProtocolInfoData() {

    }

    public String getScheme() {
        return this.scheme;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isEnabled() {
        return this.enabled[0];
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled[0] = enabled;
    }

    public String getProtocolName() {
        return this.protocolName;
    }

    public String getProtocolCategory() {
        return this.protocolCategory;
    }

    public String getProtocolBody() {
        return this.protocolBody;
    }

    public boolean isProtocolFlag() {
        return this.protocolFlag;
    }

    public String getProtocolDetail() {
        return this.protocolDetail;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public void setProtocolCategory(String protocolCategory) {
        this.protocolCategory = protocolCategory;
    }

    public void setProtocolBody(String protocolBody) {
        this.protocolBody = protocolBody;
    }

    public void setProtocolFlag(boolean protocolFlag) {
        this.protocolFlag = protocolFlag;
    }

    public void setProtocolDetail(String protocolDetail) {
        this.protocolDetail = protocolDetail;
    }
}
