/*
 * Supplies default answers for each SDK callback, meant to be overridden by a subclass. Most
 * methods do nothing or return a fixed value: true, null or an empty list. The two activity-lookup
 * methods instead read a class name from PopinfoConfig and load it by reflection.
 */
package jp.quavalor.popinfo.sdk.callback;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.common.PopinfoConfig;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;

public class PopinfoBaseCallback {

    /**
     * Default answer is true for every campaign, and nothing is recorded.
     */
    public boolean onPopupViewAppeared(Context context, String campaignId) {
        return true;
    }

    // 設定値に指定されたクラス名のActivityを返す。見つからない場合はnull
    public Class<?> updateMessageActivity(Context context) {
        // Only ClassNotFoundException is caught, so any other error raised while loading or
        // initialising the named class reaches the caller.
        try {
            return Class.forName(PopinfoConfig.getString(context, "popinfo_class_messageview"));
        } catch (ClassNotFoundException e) {
        }
        return null;
    }

    // 設定値に指定されたクラス名のActivityを返す。見つからない場合はnull
    public Class<?> updatePopupActivity(Context context) {
        try {
            // Same lookup as updateMessageActivity but with the popup key.
            return Class.forName(PopinfoConfig.getString(context, "popinfo_class_popup"));
        } catch (ClassNotFoundException e) {
        }
        return null;
    }

    public void onGotPopinfoId(Context context, String popinfoId) {
    }

    public void onTokenRegistered(Context context, String token) {
    }

    public void onUpdateLocation(Context context, Location location) {
    }

    /**
     * Returns true for every tap and leaves the intent untouched.
     */
    public boolean onInfoTapAction(Context context, long notificationId, String infoId, Intent intent) {
        return true;
    }

    public void onReceivedPushMessage(Context context, Intent intent) {
    }

    public List<PopinfoEventItem> onPrepareSendingEvents(Context context) {
        // Builds a new empty list on each call, so a caller may add to it without affecting later
        // calls.
        return new ArrayList<PopinfoEventItem>();
    }

    public void onOptInStarted(Context context) {
    }

    public void onOptInEnded(Context context, boolean success, boolean isNewIbeaconDevice) {
    }

    public void onFindIBeaconDeviceIn(Context context, String uuid, int major, int minor, int timestamp) {
    }

    /**
     * Returns null by default.
     */
    public Notification onNotificaitonAppeared(Context context, String title, String message, Bitmap largeImage, PendingIntent intent) {
        return null;
    }
}
