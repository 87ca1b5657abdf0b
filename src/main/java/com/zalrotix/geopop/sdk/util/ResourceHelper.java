package com.zalrotix.geopop.sdk.util;

import android.content.Context;

import com.zalrotix.geopop.sdk.db.NotificationDao;
import com.zalrotix.geopop.sdk.model.UserNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's resources looked up by name (ids cached), the app's geopop classes named in string
 * resources, and the notification history.
 */
public final class ResourceHelper {

    private static final Map<String, Integer> ID_CACHE = new HashMap<>();

    private ResourceHelper() {
    }

    /** @return The id of the app's resource, 0 when there is none. */
    public static synchronized int getResourceId(Context context, String name, String type) {
        String key = type + "/" + name;
        Integer id = ID_CACHE.get(key);
        if (id == null) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
            ID_CACHE.put(key, id);
        }
        return id;
    }

    /** Forgets the cached ids. */
    public static synchronized void clearCache(Context context) {
        ID_CACHE.clear();
    }

    /** @return The string resource, or null. */
    public static String getString(Context context, String name) {
        int id = getResourceId(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }

    /** @return The bool resource, false when there is none. */
    public static boolean getBooleanResource(Context context, String name) {
        int id = getResourceId(context, name, "bool");
        return id != 0 && context.getResources().getBoolean(id);
    }

    /** Same as {@link #getBooleanResource(Context, String)}. */
    public static boolean isEnabled(Context context, String name) {
        return getBooleanResource(context, name);
    }

    /** @return The notification history, newest first. */
    public static ArrayList<UserNotification> getNotifications(Context context) {
        return NotificationDao.getAll(context);
    }

    /** @return The app's NotificationCallback class (string "geopop_class_notification_callback"), or null. */
    public static Class<?> getNotificationCallbackClass(Context context) {
        return classOf(context, "geopop_class_notification_callback");
    }

    /** @return The app's debug log receiver class (string "geopop_class_log_receiver"), or null. */
    public static Class<?> getLogReceiverClass(Context context) {
        return classOf(context, "geopop_class_log_receiver");
    }

    private static Class<?> classOf(Context context, String resource) {
        String name = getString(context, resource);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
