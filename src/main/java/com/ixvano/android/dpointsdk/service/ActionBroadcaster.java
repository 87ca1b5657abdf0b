package com.ixvano.android.dpointsdk.service;

import android.content.Context;
import android.content.Intent;

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import constant.PointUpdateReason;
import session.UserSession;

/**
 * Sends the SDK's broadcasts to the host app (same package). One broadcaster sends one action;
 * extras are collected first, then {@link #send()} sends it with the SDK session's context.
 */
public class ActionBroadcaster {

    /** Boolean extra: the login was cancelled by the user. */
    public static final String EXTRA_LOGIN_CANCELED = "loginCanceled";
    /** Boolean extra: the receipt permission was granted. */
    public static final String EXTRA_PERMISSION_GRANTED = "permissionGranted";
    /** Boolean extra: the point receipt setting is to be shown. */
    public static final String KEY_SHOW_POINT_RECEIPT_SETTING = "showPointReceiptSetting";
    /** Int extra: the card status ({@code CardStatus} value). */
    public static final String EXTRA_CARD_STATUS = "cardStatus";
    /** Int extra: result code of the initialization. */
    public static final String EXTRA_RESULT = "result";
    /** Long extra: size of the downloaded files. */
    public static final String EXTRA_COUNT = "count";
    /** Int extra: reason code of a point information update. */
    public static final String EXTRA_POINT_UPDATE_REASON = "pointUpdateReason";
    /** Boolean extra: NYM001 was asked to be refreshed. */
    public static final String EXTRA_REFRESH_NYM001 = "refreshNym001";
    /** Boolean extra: the point information update has ended. */
    public static final String EXTRA_POINT_UPDATE_END = "pointUpdateEnd";
    /** Boolean extra: the update was forced. */
    public static final String EXTRA_FORCE_REFRESH = "forceRefresh";

    private final Intent intent;
    private final boolean noNextAsyncTask;

    /**
     * @param action the broadcast action
     */
    public ActionBroadcaster(String action) {
        this(action, false);
    }

    /**
     * @param action the broadcast action
     * @param noNextAsyncTask true when no further task follows this result
     */
    public ActionBroadcaster(String action, boolean noNextAsyncTask) {
        this.intent = new Intent(action);
        this.noNextAsyncTask = noNextAsyncTask;
    }

    /**
     * @param key extra name
     * @param value extra value
     * @return this broadcaster
     */
    public ActionBroadcaster putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * @param key extra name
     * @param value extra value
     * @return this broadcaster
     */
    public ActionBroadcaster putInt(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * Sends the broadcast to the host app; nothing is sent while no SDK session is running.
     */
    public void send() {
        UserSession session = UserSession.getInstance();
        Context context = session != null ? session.getContext() : null;
        if (context == null) {
            return;
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Sends a result code.
     *
     * @param result result code
     */
    public void sendResult(int result) {
        intent.putExtra(EXTRA_RESULT, result);
        send();
    }

    /**
     * Sends a result code with a count.
     *
     * @param result result code
     * @param count count (e.g. downloaded bytes)
     */
    public void sendResultWithCount(int result, long count) {
        intent.putExtra(EXTRA_COUNT, count);
        sendResult(result);
    }

    /**
     * Sends the club info update state of the reason.
     *
     * @param reason update reason
     */
    public void setReason(PointUpdateReason reason) {
        intent.putExtra(DpointSdkContextInterface.EXTRA_DPOINT_CLUB_INFO_UPDATE_STATE, reason.getCode());
        intent.putExtra(DpointSdkContextInterface.EXTRA_NO_NEXT_ASYNC_TASK, noNextAsyncTask);
        send();
    }

    /**
     * Sends the club info update state of the reason with the force-refresh flag.
     *
     * @param reason update reason
     * @param forceRefresh whether the update was forced
     */
    public void setReasonWithFlag(PointUpdateReason reason, boolean forceRefresh) {
        intent.putExtra(EXTRA_FORCE_REFRESH, forceRefresh);
        setReason(reason);
    }

    /**
     * Club info update with a further task to come.
     *
     * @param reason update reason
     */
    public void broadcastClubInfoUpdate(PointUpdateReason reason) {
        intent.putExtra(DpointSdkContextInterface.EXTRA_DPOINT_CLUB_INFO_UPDATE_STATE, reason.getCode());
        intent.putExtra(DpointSdkContextInterface.EXTRA_NO_NEXT_ASYNC_TASK, false);
        send();
    }

    /**
     * Final club info update result.
     *
     * @param reason update reason
     */
    public void broadcastClubInfoUpdateResult(PointUpdateReason reason) {
        intent.putExtra(DpointSdkContextInterface.EXTRA_DPOINT_CLUB_INFO_UPDATE_STATE, reason.getCode());
        intent.putExtra(DpointSdkContextInterface.EXTRA_NO_NEXT_ASYNC_TASK, true);
        send();
    }

    /**
     * Point information was updated.
     *
     * @param reasonCode {@link PointUpdateReason#getCode()}
     * @param refreshNym001Requested whether NYM001 is to be refreshed
     */
    public void broadcastPointInfoUpdate(int reasonCode, boolean refreshNym001Requested) {
        intent.putExtra(EXTRA_POINT_UPDATE_REASON, reasonCode);
        intent.putExtra(EXTRA_REFRESH_NYM001, refreshNym001Requested);
        send();
    }

    /**
     * The point information update chain has ended.
     */
    public void broadcastPointInfoUpdateEnd() {
        intent.putExtra(EXTRA_POINT_UPDATE_END, true);
        send();
    }

    /**
     * The card information changed.
     */
    public void broadcastCardInfoChanged() {
        send();
    }
}
