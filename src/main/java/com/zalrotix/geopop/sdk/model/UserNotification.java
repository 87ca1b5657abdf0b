/*
 * Holds one notification history entry as public fields with matching getters; NotificationDao
 * fills it from one row and writes it to one row, and Serializable lets it be written as a whole
 * object.
 */
package com.zalrotix.geopop.sdk.model;

import java.io.Serializable;

/**
 * A geopop message: a local push made by an ECA rule, kept in the notification history.
 */
public class UserNotification implements Serializable {

    /**
     * Row id, 0 until NotificationDao.insert sets it.
     */
    public long id;
    public long notificationId;
    public String type;
    public String icon;
    public String message;
    public String title;
    public String contentType;
    public String content;
    public String url;
    /**
     * ruleId and actionId share one stored column as "ruleId,actionId" and read back as 0 when it
     * cannot be parsed.
     */
    public long ruleId;
    public long actionId;
    /**
     * Stored as 1 or 0.
     */
    public boolean read;
    public long sendTime;
    public long created;

    public long getId() {
        return id;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getRuleId() {
        return ruleId;
    }

    public long getActionId() {
        return actionId;
    }

    public boolean isRead() {
        return read;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getCreated() {
        return created;
    }
}
