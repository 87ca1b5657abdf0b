/*
 * Models a push article as a Parcelable that can be built from a received PushNotification's
 * extras, from a JSON object, or read back from a Parcel. The JSON path builds an extras Bundle
 * and wraps it in a new Intent, so that a matching PushNotification exists and getSendTime can
 * delegate to it. PushManager.fetchArticle creates an Article from a notification and, when remote
 * content is needed, replaces its fields through setContent and updateFromJson. The three opened
 * flags start false, except in the JSON path, which reads them from open_notification,
 * open_article and open_url.
 */
package com.zalrotix.api.pushlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotix.api.internal.util.ParcelSerializer;

import java.util.Date;

import org.json.JSONObject;

/**
 * {@link Article} の情報を表すクラスです。
 */
public class Article implements Parcelable {
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
    private PushNotification notification;
    private String title;
    private String url;
    private String content;
    private String contentUrl;
    private String contentType;
    private boolean openedNotification;
    private boolean openedArticle;
    private boolean openedUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them: the notification, five strings,
     * then three bytes where any nonzero byte means true.
     */
    protected Article(Parcel in) {
        this.notification = ParcelSerializer.readParcelable(in, PushNotification
                .class.getClassLoader(),PushNotification.class);
        this.title = in.readString();
        this.url = in.readString();
        this.content = in.readString();
        this.contentUrl = in.readString();
        this.contentType = in.readString();
        this.openedNotification = in.readByte() != 0;
        this.openedArticle = in.readByte() != 0;
        this.openedUrl = in.readByte() != 0;
    }

    Article(PushNotification notification) {
        this.notification = notification;
        // Copies the text fields out of the notification's extras; keys absent from the Bundle
        // give null.
        Bundle bundle = notification.getExtras();
        this.title = bundle.getString("title");
        this.contentType = bundle.getString("content_type");
        this.content = bundle.getString("content");
        this.contentUrl = bundle.getString("content_url");
        this.url = bundle.getString("url");
        this.openedNotification = false;
        this.openedArticle = false;
        this.openedUrl = false;
    }

    /**
     * JSONからArticleを生成する
     *
     * @param json 通知内容のJSON
     */
    public Article(JSONObject json) {
        this.title = getStringOrNull(json, "title");
        // Uses optString instead of getStringOrNull, so a missing content_type becomes an empty
        // string rather than null.
        this.contentType = json.optString("content_type");
        this.content = getStringOrNull(json, "content");
        this.contentUrl = getStringOrNull(json, "content_url");
        this.url = getStringOrNull(json, "url");
        this.openedNotification = json.optBoolean("open_notification", false);
        this.openedArticle = json.optBoolean("open_article", false);
        this.openedUrl = json.optBoolean("open_url", false);

        // Rebuilds the extras that PushNotification(Intent) reads: message_id as a long and
        // send_time as a string. That constructor parses send_time and, if parsing fails, falls
        // back to the google.sent_time extra, which is absent here, so the time becomes 0.
        Bundle bundle = new Bundle();
        bundle.putString("title", this.title);
        bundle.putString("content_type", this.contentType);
        bundle.putString("content", this.content);
        bundle.putString("content_url", this.contentUrl);
        bundle.putString("url", this.url);
        bundle.putLong("message_id", json.optLong("message_id"));
        bundle.putString("popup_title", json.optString("popup_title"));
        bundle.putString("icon_url", json.optString("icon_url"));
        try {
            bundle.putString("send_time", json.optString("send_time"));
        } catch (Exception e) {
        }

        // Putting the Bundle into an Intent keeps its extras non-null, which
        // PushNotification(Intent) requires; otherwise it throws IllegalArgumentException.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.notification = new PushNotification(intent);
    }

    /**
     * JSONObject.isNull is true both for a missing key and for an explicit JSON null, so
     * {"title":null} and {} both give null. Any other value is returned as text via optString.
     */
    private String getStringOrNull(JSONObject json, String propertyName) {
        if (json.isNull(propertyName)) {
            return null;
        } else {
            return json.optString(propertyName);
        }
    }

    void setContent(String content) {
        this.content = content;
    }

    /**
     * Overwrites four fields with optString, so keys missing from the response become empty
     * strings. contentUrl, the notification and the opened flags are left as they were.
     */
    void updateFromJson(JSONObject json) {
        this.title = json.optString("title");
        this.contentType = json.optString("content_type");
        this.content = json.optString("content");
        this.url = json.optString("url");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * このArticleのcontentを取得します。
     *
     * @return content プッシュ通知の詳細
     */
    public String getContent() {
        return content;
    }

    /**
     * このArticleのcontentTypeを取得します。
     *
     * @return contentType htmlや画像等の識別
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * このArticleの PushNotificationを取得します。
     *
     * @return notification
     */
    public PushNotification getNotification() {
        return notification;
    }

    /**
     * このArticleの送信時間を取得します。
     *
     * @return Dateオブジェクト
     */
    public Date getSendTime() {
        return notification.getSendTime();
    }

    /**
     * このArticleのtitleを取得します。
     *
     * @return title プッシュ通知のタイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * このArticleのurlを取得します。
     *
     * @return url 外部リンクが埋め込まれたUrl
     */
    public String getUrl() {
        return url;
    }

    /**
     * Articleを開封しているかのフラグを取得します。true の場合はすでに開封済みで、false の場合は未開封を表します。
     *
     * @return openedArticle Articleの開封有無
     */
    public boolean isOpenedArticle() {
        return openedArticle;
    }

    /**
     * Notificationを開封しているかのフラグを取得します。true の場合はすでに開封済みで、false の場合は未開封を表します。
     *
     * @return openedNotification Notificationの開封有無
     */
    public boolean isOpenedNotification() {
        return openedNotification;
    }

    /**
     * Urlを開封しているかのフラグを取得します。true の場合はすでに開封済みで、false の場合は未開封を表します。
     *
     * @return openedUrl Urlの開封有無
     */
    public boolean isOpenedUrl() {
        return openedUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must stay in step with the Parcel constructor, which reads the
        // notification through ParcelSerializer.
        dest.writeParcelable(this.notification, flags);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeString(this.contentUrl);
        dest.writeString(this.contentType);
        dest.writeByte((byte) (this.openedNotification ? 1 : 0));
        dest.writeByte((byte) (this.openedArticle ? 1 : 0));
        dest.writeByte((byte) (this.openedUrl ? 1 : 0));
    }
}
