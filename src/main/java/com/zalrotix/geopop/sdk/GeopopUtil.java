package com.zalrotix.geopop.sdk;

import android.content.Context;
import android.net.Uri;

import com.zalrotix.geopop.sdk.util.ResourceHelper;
import com.zalrotix.geopop.sdk.util.SdkPreferences;
import com.zalrotix.geopop.sdk.util.SharedPrefs;
import com.zalrotix.geopop.sdk.db.NotificationDao;
import com.zalrotix.geopop.sdk.model.UserNotification;
import com.zalrotix.geopop.sdk.service.GeopopIntentService;

import java.util.ArrayList;

/**
 * Utility class
 */
public class GeopopUtil {

    public static final String EXTRA_LOG = "EXTRA_LOG";

    GeopopUtil() {
    }

    /**
     * A fixed string, not read from the build.
     */
    public static String getApiVersion() {
        return "3.0.0";
    }

    /**
     * get 'eca' update interval
     *
     * @param context context
     * @return 'eca' update interval
     */
    public static int getEcaInterval(Context context) {
        return SdkPreferences.getEcaUpdateInterval(context);
    }

    /**
     * get profile update interval
     *
     * @param context context
     * @return profile update interval
     */
    public static int getProfileInterval(Context context) {
        return SdkPreferences.getProfileUpdateInterval(context);
    }

    /**
     * get the flag of GeopopStart
     *
     * @param context context
     * @return always false
     */
    @Deprecated
    public static boolean isGeopopStarted(Context context) {
        // Kept for compatibility; returns false whatever the state.
        return false;
    }

    /**
     * count the unread notifications
     *
     * @param context context
     * @return number of unread notifications
     */
    public static int getUnreadGeopopCount(Context context) {
        // Counts only unread entries; an empty list gives 0.
        int count = 0;
        ArrayList<UserNotification> notifications = ResourceHelper.getNotifications(context);
        for (UserNotification notification : notifications) {
            if (!notification.isRead()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Get a list of the user notifications.
     *
     * @param context context
     * @return notification list
     */
    public static ArrayList<UserNotification> getUserNotifications(Context context) {
        return ResourceHelper.getNotifications(context);
    }

    /**
     * Looks up a single stored notification by its ID.
     *
     * @param context context
     * @param id      local notice ID
     * @return the matching notification, or null if none matches
     */
    public static UserNotification getGeopopMessage(Context context, int id) {
        // Reads NotificationDao directly rather than ResourceHelper. The first entry with a
        // matching ID wins, and null means no match.
        ArrayList<UserNotification> notifications = NotificationDao.getAll(context);
        for (UserNotification notification : notifications) {
            if (notification.getId() == id) {
                return notification;
            }
        }
        return null;
    }

    /**
     * is Localpush Type
     *
     * @return is Localpush Type
     */
    public static boolean isLocalPushMessage(UserNotification notification) {
        // notification and its type must be non-null. The match is exact and case-sensitive.
        return notification.getType().equals("localpush");
    }

    /**
     * Sets the connection timeout.
     * Unit: seconds, kept between 1 and 60.
     */
    public static void setConnectionTimeout(Context context, int length) {
        // Converts seconds to milliseconds, then clamps to 1000..60000. For example, 0 stores
        // 1000, 30 stores 30000 and 90 stores 60000.
        int timeout = length * 1000;
        if (timeout < 1000) {
            timeout = 1000;
        } else if (timeout > 60000) {
            timeout = 60000;
        }
        SdkPreferences sdkPreferences = new SdkPreferences(context);
        sdkPreferences.preferences.edit().putInt("connection_time_out", timeout).apply();
    }

    /**
     * Set the built-in eca backup for the server synchronization.
     *
     * @param context context
     * @param value   The server presence or absence of synchronization
     */
    public static void setServerSync(Context context, boolean value) {
        SdkPreferences sdkPreferences = new SdkPreferences(context);
        sdkPreferences.preferences.edit().putBoolean("server_sync", value).apply();
    }

    /**
     * Get the built-in eca backup setting for server synchronization.
     *
     * @return Server sync or not
     */
    public static boolean getServerSync(Context context) {
        return SdkPreferences.isServerSync(context);
    }

    /**
     * Set the socket timeout period.
     * Unit: seconds, kept between 1 and 60.
     *
     * @param context context
     * @param length  socket
     */
    public static void setSocketTimeout(Context context, int length) {
        // Same conversion and bounds as setConnectionTimeout. For example, -5 stores 1000 and 45
        // stores 45000.
        int timeout = length * 1000;
        if (timeout < 1000) {
            timeout = 1000;
        } else if (timeout > 60000) {
            timeout = 60000;
        }
        SdkPreferences sdkPreferences = new SdkPreferences(context);
        sdkPreferences.preferences.edit().putInt("socket_time_out", timeout).apply();
    }

    /**
     * Maximum number of Geopop retry when send event, kept between 0 and 10.
     *
     * @param context context
     * @param length  max length
     */
    public static void setMaxErrorRetry(Context context, int length) {
        // Clamped to 0..10. For example, -3 stores 0 and 15 stores 10.
        if (length < 0) {
            length = 0;
        } else if (length > 10) {
            length = 10;
        }
        SdkPreferences sdkPreferences = new SdkPreferences(context);
        sdkPreferences.preferences.edit().putInt("max_error_retry", length).apply();
    }

    /**
     * Set the update interval of 'eca'
     *
     * @param context context
     * @param length  'eca' update interval
     */
    public static void setEcaInterval(Context context, int length) {
        // Stored exactly as given, with no bounds, unlike the timeout and retry setters.
        SdkPreferences sdkPreferences = new SdkPreferences(context);
        sdkPreferences.preferences.edit().putInt("eca_interval", length).apply();
    }

    /**
     * Set the update interval of profile
     *
     * @param context context
     * @param length  Profile update interval
     */
    public static void setProfileInterval(Context context, int length) {
        // Stored exactly as given, with no bounds.
        SdkPreferences sdkPreferences = new SdkPreferences(context);
        sdkPreferences.preferences.edit().putInt("profile_interval", length).apply();
    }


    /**
     * Update the 'eca'
     *
     * @param context context
     */
    public static void updateEca(Context context) {
        GeopopIntentService.updateEcaRule(context);
    }

    /**
     * Profile of use
     *
     * @param context context
     */
    public static void setProfileUse(Context context, boolean value) {
        SdkPreferences sdkPreferences = new SdkPreferences(context);
        sdkPreferences.preferences.edit().putBoolean("profile_use", value).apply();
    }


    /**
     * get profile use
     *
     * @return used or not used
     */
    public static boolean getProfileUse(Context context) {
        return SdkPreferences.isProfileEnabled(context);
    }

    /**
     * Debug switch
     *
     * @param context  context
     * @param boolFlag switch flag
     */
    public static void setDebag(Context context, boolean boolFlag) {
        // Takes effect only when the application object is a GeopopApplication; otherwise the call
        // does nothing. context must be non-null.
        if (context.getApplicationContext() instanceof GeopopApplication) {
            ((GeopopApplication) context.getApplicationContext()).setDebug(boolFlag);
        }
    }

    /**
     * Sets the job IDs of Geopop and Localpush.
     *
     * @param geoContext    context
     * @param geopopJobId   job ID of Geopop
     * @param localpushJobId job ID of Localpush
     * @throws IllegalArgumentException if both IDs are equal
     */
    public static void setJobId(Context geoContext, int geopopJobId, int localpushJobId) {
        // The check comes before any write, so a rejected call leaves both stored job IDs
        // unchanged.
        if (geopopJobId == localpushJobId) {
            throw new IllegalArgumentException("Argument Error. intentJobId = localpushJobId");
        }
        // Each ID is written by its own apply(); both are written only when the IDs differ.
        SdkPreferences sdkPreferences = new SdkPreferences(geoContext);
        sdkPreferences.preferences.edit().putInt("geopop_job_id", geopopJobId).apply();
        sdkPreferences = new SdkPreferences(geoContext);
        sdkPreferences.preferences.edit().putInt("localpush_job_id", localpushJobId).apply();
    }

    /**
     * Stores the elapsed time setting.
     *
     * @param geoContext context
     * @param  elapsedTime elapsed time
     */
    public static void setElapsedTime(Context geoContext, long elapsedTime) {
        SdkPreferences sdkPreferences = new SdkPreferences(geoContext);
        sdkPreferences.preferences.edit().putLong("elapsed_time", elapsedTime).apply();
    }

    /**
     * Get popup notification setting
     *
     * @param context context
     * @return true or false
     */
    public static boolean getPopinfoPopupEnabled(Context context) {
        // Returns false when the key has never been written.
        return SharedPrefs.getPreferences(context).getBoolean("popinfo_popup_enabled", false);
    }

    /**
     * Get sound notification setting
     *
     * @param context context
     * @return true or false
     */
    public static boolean getPopinfoSoundEnabled(Context context) {
        return SharedPrefs.getPreferences(context).getBoolean("popinfo_sound_enabled", false);
    }

    /**
     * Get vibration notification setting
     *
     * @param context context
     * @return true or false
     */
    public static boolean getPopinfoVibrationEnabled(Context context) {
        return SharedPrefs.getPreferences(context).getBoolean("popinfo_vibration_enabled", false);
    }

    /**
     * Get the lock screen display notification setting
     *
     * @param context context
     * @return true or false
     */
    public static boolean getPopinfoShowLockscreenEnabled(Context context) {
        return SharedPrefs.getPreferences(context).getBoolean("popinfo_show_on_lockscreen_enabled", false);
    }

    /**
     * get multiple notification setting from resources
     *
     * @param context context
     * @return true or false
     */
    public static boolean getNotificationMultipleEnable(Context context) {
        // Read from app resources, not from the stored preferences.
        return ResourceHelper.getBooleanResource(context, "popinfo_notification_multiple_enabled");
    }

    /**
     * get notification sound
     *
     * @param context context
     * @return URI of the raw resource "popinfo_alarm"
     */
    public static Uri getPopinfoSound(Context context) {
        int resourceId = ResourceHelper.getResourceId(context, "popinfo_alarm", "raw");
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
    }

    /**
     * get vibration pattern
     *
     * @param context context
     * @return vibration pattern
     */
    public static long[] getPopinfoVibration(Context context) {
        int[] pattern = context.getResources().getIntArray(
                ResourceHelper.getResourceId(context, "popinfo_vibration_pattern", "array"));
        // The int array is widened element by element into the long[] that vibration patterns use.
        // For example, {0, 300, 200} becomes {0L, 300L, 200L}.
        long[] vibration = new long[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            vibration[i] = pattern[i];
        }
        return vibration;
    }

}
