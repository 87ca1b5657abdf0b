package com.zalrotix.api.internal.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the SDK's local log, kept until it is uploaded by the log sender.
 */
public class BackgroundLogEntry {

    private String tag;
    private String event;
    private String name;
    private String title;
    private String message;
    private String category;
    private String type;
    private int level;
    private int code;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Sets the category as a number.
     *
     * @param category The category number.
     */
    public void setCategory(int category) {
        this.category = String.valueOf(category);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets the type as a number.
     *
     * @param type The type number.
     */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the entry as JSON, stamped with the given time.
     *
     * @param time The time in milliseconds.
     * @return The JSON object.
     */
    public JSONObject toJson(long time) {
        JSONObject json = new JSONObject();
        try {
            json.put("time", time);
            json.putOpt("tag", tag);
            json.putOpt("event", event);
            json.putOpt("name", name);
            json.putOpt("title", title);
            json.putOpt("message", message);
            json.putOpt("category", category);
            json.putOpt("type", type);
            json.put("level", level);
            json.put("code", code);
        } catch (JSONException ignore) {
        }
        return json;
    }
}
