/*
 * Parses a received push Intent's extras into a Parcelable notification: message id, popup text,
 * icon URL, send time, title, content type, inline content, content URL and url. It also keeps the
 * whole extras Bundle. createNotification is the public way in and returns null when the Intent
 * cannot be parsed or has no popup text. Article's JSON constructor calls the package-private
 * Intent constructor directly.
 */
package com.zalrotix.api.pushlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotix.api.internal.util.DateFormats;

import java.text.DateFormat;
import java.util.Date;

/**
 * {@link BroadcastReceiver} などで受け取った通知の情報を表すクラスです。
 */
public class PushNotification implements Parcelable {

    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };
    private Bundle extras;
    private long messageId;
    private String popupMessage;
    private String iconUrl;
    private long sendTime;
    private String title;
    private String contentType;
    private String content;
    private String contentUrl;
    private String url;

    PushNotification(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            // Throws when the Intent has no extras; createNotification turns this into a null
            // result.
            throw new IllegalArgumentException("extras is null.");
        }
        this.extras = extras;
        this.messageId = extras.getLong("message_id");
        // Bundle.getLong returns 0 when message_id is missing or stored as a String, so a second
        // try parses the String. "42" gives 42, and anything unparseable leaves 0.
        if (messageId == 0) {
            try {
                this.messageId = Long.parseLong(extras.getString("message_id"));
            } catch (Exception e) {
            }
        }
        this.popupMessage = extras.getString("popup_title");
        this.iconUrl = extras.getString("icon_url");
        String sendTimeString = extras.getString("send_time");
        DateFormat format = DateFormats.getSendTimeFormat();

        // A null or unparseable send_time makes parse throw. The time then falls back to the long
        // google.sent_time extra, or to 0 when that is absent too.
        try {
            this.sendTime = format.parse(sendTimeString).getTime();
        } catch (Exception e) {
            this.sendTime = extras.getLong("google.sent_time");
        }

        this.title = extras.getString("title");
        this.contentType = extras.getString("content_type");
        this.content = extras.getString("content");
        this.contentUrl = extras.getString("content_url");
        this.url = extras.getString("url");
    }

    /**
     * PushNotification(Intent)のファクトリーメソッド
     * 生成できなかった場合、またはポップアップの文言がない場合はnullを返す
     *
     * @return 生成できた場合はPushNotification、できなかった場合はnull
     */
    public static PushNotification createNotification(Intent intent) {
        PushNotification note = null;
        try {
            note = new PushNotification(intent);
        } catch (Exception e) {
            //ignore
        }

        // Returns null in both failure cases: when construction threw, note itself is null, and
        // when popup_title is absent the parsed note is dropped.
        if (note == null || note.getPopupMessage() != null) {
            return note;
        } else {
            return null;
        }
    }

    protected PushNotification(Parcel in) {
        this.extras = in.readBundle();
        this.messageId = in.readLong();
        this.popupMessage = in.readString();
        this.iconUrl = in.readString();
        this.sendTime = in.readLong();
        this.title = in.readString();
        this.contentType = in.readString();
        this.content = in.readString();
        this.contentUrl = in.readString();
        this.url = in.readString();
    }

    Bundle getExtras() {
        return extras;
    }

    String getContentUrl() {
        // Gives the URL only when there is no inline content. With content present this returns
        // null, which tells fetchArticle that no download is needed.
        if (content == null && contentUrl != null) {
            return contentUrl;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * この通知のアイコンのURLを取得します。
     *
     * @return iconUrl NotificationのアイコンのURL
     */
    public String getIconURL() {
        return iconUrl;
    }

    /**
     * この通知に割り当てられている通知Idを取得します。
     *
     * @return messageId 通知Id
     */
    public long getMessageId() {
        return messageId;
    }

    /**
     * この通知のポップアップに表示される文言を取得します。
     *
     * @return popupMessage Notificationのポップアップに表示される文言
     */
    public String getPopupMessage() {
        return popupMessage;
    }

    /**
     * この通知が送信された時間を取得します。
     *
     * @return Dateオブジェクト
     */
    public Date getSendTime() {
        // Returns a new Date each time, so callers cannot change the stored milliseconds.
        return new Date(sendTime);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads the same ten fields in
        // the same sequence.
        dest.writeBundle(extras);
        dest.writeLong(messageId);
        dest.writeString(popupMessage);
        dest.writeString(iconUrl);
        dest.writeLong(sendTime);
        dest.writeString(title);
        dest.writeString(contentType);
        dest.writeString(content);
        dest.writeString(contentUrl);
        dest.writeString(url);
    }
}
