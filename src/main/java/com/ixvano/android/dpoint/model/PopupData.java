package com.ixvano.android.dpoint.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a campaign popup ({@code PopupActivity}, extra {@code "key.popup.data"}) shows: a title, a
 * body and sub-body with links, an image (URL, else a bundled drawable), and the URL its detail
 * button opens. The popup is counted per contents ID and point tab (accumulate/use).
 */
public class PopupData implements Parcelable {

    private final String contentsId;
    private final int tabPosition;
    private final String title;
    private final String body;
    private final String subBody;
    private final String imageUrl;
    private final int imageResId;
    private final String url;
    private final String urlType;
    private final boolean updateRequired;

    /**
     * @param contentsId     ID of the popup's contents
     * @param tabPosition    point tab the popup belongs to ({@code TabPosition} position)
     * @param title          title
     * @param body           body (may hold links)
     * @param subBody        sub-body (may hold links)
     * @param imageUrl       image URL (null: use imageResId)
     * @param imageResId     bundled image (0: none)
     * @param url            URL the detail button opens
     * @param urlType        how the URL opens ({@code DisplayType} code as text, null: by its scheme)
     * @param updateRequired true to record that the popup was shown
     */
    public PopupData(final String contentsId, final int tabPosition, final String title, final String body,
                     final String subBody, final String imageUrl, final int imageResId, final String url,
                     final String urlType, final boolean updateRequired) {
        this.contentsId = contentsId;
        this.tabPosition = tabPosition;
        this.title = title;
        this.body = body;
        this.subBody = subBody;
        this.imageUrl = imageUrl;
        this.imageResId = imageResId;
        this.url = url;
        this.urlType = urlType;
        this.updateRequired = updateRequired;
    }

    protected PopupData(final Parcel in) {
        this(in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readInt(), in.readString(), in.readString(), in.readByte() != 0);
    }

    public String getContentsId() {
        return contentsId;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getSubBody() {
        return subBody;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(contentsId);
        dest.writeInt(tabPosition);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(subBody);
        dest.writeString(imageUrl);
        dest.writeInt(imageResId);
        dest.writeString(url);
        dest.writeString(urlType);
        dest.writeByte((byte) (updateRequired ? 1 : 0));
    }

    public static final Creator<PopupData> CREATOR = new Creator<PopupData>() {
        @Override
        public PopupData createFromParcel(final Parcel in) {
            return new PopupData(in);
        }

        @Override
        public PopupData[] newArray(final int size) {
            return new PopupData[size];
        }
    };
}
