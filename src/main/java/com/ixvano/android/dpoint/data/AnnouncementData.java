package com.ixvano.android.dpoint.data;

import com.ixvano.android.dpoint.enumerate.AnnouncementLevel;
import com.ixvano.android.dpoint.enumerate.AnnouncementType;
import com.ixvano.android.dpoint.enumerate.PushSource;
import com.ixvano.android.dpoint.enumerate.AnnouncementSourceType;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An announcement shown in the announcement list and detail screens, passed between screens as
 * the serializable extra "AnnouncementContentsID". Announcements from geo pushes (local or
 * remote) are built from the push message: they are GEO_FENCING_PUSH announcements of the
 * LOCATION level and source, their HTML or text content is the extra message and their URL the
 * link.
 */
public class AnnouncementData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Format of a send time given as text by the popinfo SDK. */
    private static final String SEND_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String id;
    private String title;
    private String message;
    private String extraMessage;
    private String mimeType;
    private String thumbnailUrl;
    private String linkUrl;
    private String directUrl;
    private String linkText;
    private String linkTarget;
    private long startDate;
    private int pushSource;
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /** @return body text of the announcement */
    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    /** Same as {@link #getMessage()}: the text shown under the title in the list. */
    public String getDescription() {
        return message;
    }

    /** @return additional body, HTML when the MIME type is "text/html" */
    public String getExtraMessage() {
        return extraMessage;
    }

    /** Sets the pushed content, shown as the additional body. */
    public void setContent(final String content) {
        this.extraMessage = content;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Sets the MIME type of the pushed content. */
    public void setContentType(final String contentType) {
        this.mimeType = contentType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** Sets the icon of the push, shown as the thumbnail. */
    public void setIcon(final String icon) {
        this.thumbnailUrl = icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /** Sets the URL the link button opens. */
    public void setUrl(final String url) {
        this.linkUrl = url;
    }

    /** @return URL the list item opens directly instead of the detail screen, null when it has none */
    public String getUrl() {
        return directUrl;
    }

    /** Sets the URL the list item opens directly (the announcement's own link). */
    public void setDirectUrl(final String directUrl) {
        this.directUrl = directUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    /** Sets the text of the link button. */
    public void setButtonText(final String buttonText) {
        this.linkText = buttonText;
    }

    /** @return how the link opens: a {@link com.ixvano.android.dpoint.enumerate.DisplayType} code as text */
    public String getLinkTarget() {
        return linkTarget;
    }

    /** Sets how the link opens ({@link com.ixvano.android.dpoint.enumerate.DisplayType} code). */
    public void setDisplayType(final int displayType) {
        this.linkTarget = String.valueOf(displayType);
    }

    /** @return epoch milliseconds the announcement was published or sent, 0 when unknown */
    public long getStartDate() {
        return startDate;
    }

    /** Same as {@link #getStartDate()}. */
    public long getPublishedTime() {
        return startDate;
    }

    /** Sets the send time in epoch milliseconds. */
    public void setSendTime(final long sendTime) {
        this.startDate = sendTime;
    }

    /** Sets the send time given as "yyyy-MM-dd HH:mm:ss"; unreadable text leaves 0. */
    public void setSendTime(final String sendTime) {
        this.startDate = 0L;
        if (sendTime == null) {
            return;
        }
        try {
            this.startDate = new SimpleDateFormat(SEND_TIME_FORMAT, Locale.JAPAN).parse(sendTime).getTime();
        } catch (ParseException e) {
            this.startDate = 0L;
        }
    }

    /** Sets where the push came from ({@link PushSource} code). */
    public void setPushSource(final int pushSource) {
        this.pushSource = pushSource;
    }

    /** @return whether the announcement came from a geo push */
    private boolean isGeoPush() {
        return pushSource == PushSource.GEO_LOCAL_PUSH.getCode() || pushSource == PushSource.GEO_REMOTE_PUSH.getCode();
    }

    /** @return GEO_FENCING_PUSH for a geo push, REMOTE_PUSH for another push, else ANNOUNCEMENT */
    public AnnouncementType getType() {
        if (isGeoPush()) {
            return AnnouncementType.GEO_FENCING_PUSH;
        }
        return pushSource == PushSource.REMOTE_PUSH.getCode() ? AnnouncementType.REMOTE_PUSH : AnnouncementType.ANNOUNCEMENT;
    }

    /** @return LOCATION for a geo push, else NORMAL */
    public AnnouncementLevel getLevel() {
        return isGeoPush() ? AnnouncementLevel.LOCATION : AnnouncementLevel.NORMAL;
    }

    /** @return LOCATION for a geo push, else ANNOUNCEMENT */
    public AnnouncementSourceType getSourceType() {
        return isGeoPush() ? AnnouncementSourceType.LOCATION : AnnouncementSourceType.ANNOUNCEMENT;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(final boolean read) {
        this.read = read;
    }
}
