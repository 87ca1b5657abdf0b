package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.PushServer;
import com.ixvano.android.dpoint.enumerate.ServiceTrigger;
import com.ixvano.android.dpoint.service.task.APLPushRegisterTask;
import com.ixvano.android.dpoint.service.task.BaseAPLPushTask;
import com.ixvano.android.dpoint.service.task.BasePushRegisterTask;
import com.ixvano.android.dpoint.service.task.DimPushRegisterTask;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import geo.GeoInfoManager;
import com.ixvano.android.dpoint.preference.PushFlagStore;
import util.PushRegistrationStore;

/**
 * What one PushRegistrationService command has to send: the DIM push registration (for a points
 * club member) and the APL (location push) registration, each needed when the trigger asks for it
 * (push setting changed, club number changed), when the server has not registered this device yet
 * or when the notification flag differs from the one last registered. Registrations that succeed
 * are recorded by {@link #recordResults()}.
 */
public class PushCommandData {

    private static final String KEY_LAST_FLG = "last_flg_";

    private final Context mContext;
    private final ServiceTrigger mTrigger;
    private final String mFlg;
    private final boolean mDimRequired;
    private final boolean mAplRequired;
    private boolean mDimDone;
    private boolean mAplDone;

    /**
     * @param context calling context
     * @param trigger what started the command
     */
    public PushCommandData(final Context context, final ServiceTrigger trigger) {
        mContext = context.getApplicationContext();
        mTrigger = trigger;
        mFlg = currentFlg(mContext);
        final boolean forced = trigger.isFirstLogin() || trigger.isPushSetting();
        final SharedPreferences prefs = prefs();
        mDimRequired = !TextUtils.isEmpty(getClubNumber())
                && (forced || TextUtils.isEmpty(PushRegistrationStore.getAppId(mContext, PushServer.DIM))
                || !mFlg.equals(prefs.getString(KEY_LAST_FLG + PushServer.DIM.name(), null)));
        mAplRequired = forced || TextUtils.isEmpty(new GeoInfoManager(mContext).getDeviceToken())
                || !mFlg.equals(prefs.getString(KEY_LAST_FLG + PushServer.APL.name(), null));
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PushRegistrationStore.PREFS, Context.MODE_PRIVATE);
    }

    /** The notification flag the registration tasks send: "1" enabled, "0" not. */
    private static String currentFlg(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return PushFlagStore.getBoolean(context, "push_flg") ? "1" : "0";
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? "1" : "0";
    }

    private static String getClubNumber() {
        final DocomoApplication application = DocomoApplication.getInstance();
        final DpointSdkContextInterface sdkContext = application != null ? application.getSdkContext() : null;
        return sdkContext != null ? sdkContext.getDpointClubNumber() : null;
    }

    /**
     * @return the number of registrations this command sends (0 to 2)
     */
    public int taskCount() {
        return (mDimRequired ? 1 : 0) + (mAplRequired ? 1 : 0);
    }

    /**
     * @param listener result listener
     * @return the DIM registration task, or null when none is needed
     */
    public BasePushRegisterTask createDimTask(final BasePushRegisterTask.PushRegisterListener listener) {
        return mDimRequired ? new DimPushRegisterTask(mContext, mTrigger.isFirstLogin(), listener) : null;
    }

    /**
     * @return true while the DIM registration is needed and has not succeeded
     */
    public boolean isDimPending() {
        return mDimRequired && !mDimDone;
    }

    /**
     * @param listener result listener
     * @return the APL registration task, or null when none is needed
     */
    public BaseAPLPushTask createAplTask(final BaseAPLPushTask.APLPushRegisterListener listener) {
        return mAplRequired ? new APLPushRegisterTask(mContext, mTrigger.isFirstLogin(), listener) : null;
    }

    /**
     * @return true while the APL registration is needed and has not succeeded
     */
    public boolean isAplPending() {
        return mAplRequired && !mAplDone;
    }

    /** Marks the DIM registration as succeeded. */
    public void markDimDone() {
        mDimDone = true;
    }

    /** Marks the APL registration as succeeded. */
    public void markAplDone() {
        mAplDone = true;
    }

    /**
     * Ends the command: records the notification flag of each registration that succeeded, so it
     * is not sent again until the flag changes.
     */
    public void recordResults() {
        final SharedPreferences.Editor editor = prefs().edit();
        if (mDimDone) {
            editor.putString(KEY_LAST_FLG + PushServer.DIM.name(), mFlg);
        }
        if (mAplDone) {
            editor.putString(KEY_LAST_FLG + PushServer.APL.name(), mFlg);
        }
        editor.apply();
    }
}
