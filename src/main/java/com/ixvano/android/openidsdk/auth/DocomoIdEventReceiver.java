/*
 * Turns ID Manager broadcasts into status events for one listener held in a static field. Nothing
 * happens while that field is null. Otherwise the intent action is compared with four action
 * strings, and the listener is called once with the matching event. Any other action is ignored.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.util.AppLogger;

/**
 * Receiver class<br>
 * forwards docomo ID broadcasts to the registered event listener.
 */
public class DocomoIdEventReceiver extends BroadcastReceiver {
    private static final String ACTION_AUTHENTICATED = "com.ixvano.android.idmanager.action.DOCOMOID_AUTHENTICATED";
    private static final String ACTION_REMOVED = "com.ixvano.android.idmanager.action.DOCOMOID_REMOVED";
    private static final String ACTION_INVALIDATE = "com.ixvano.android.idmanager.action.DOCOMOID_INVALIDATE";
    private static final String ACTION_SET_DEFAULT = "com.ixvano.android.idmanager.action.DOCOMOID_SET_DEFAULT";

    /**
     * EventListener for BroadcastReceiver.
     */
    public static DocomoIdBridge.EventListener mEventListener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppLogger.debug("onReceive");
        // The listener is a public static field that some other code must set first. Broadcasts
        // that arrive before then are dropped without notice.
        if (mEventListener == null) {
            return;
        }
        // Each action is tested on its own, but the four strings differ, so at most one branch
        // calls the listener.
        if (ACTION_AUTHENTICATED.equals(intent.getAction())) {
            mEventListener.onAuthStatusChanged(DocomoIdBridge.EventListener.Event.SUCCEEDED);
        }
        if (ACTION_REMOVED.equals(intent.getAction())) {
            mEventListener.onAuthStatusChanged(DocomoIdBridge.EventListener.Event.REMOVED);
        }
        if (ACTION_INVALIDATE.equals(intent.getAction())) {
            mEventListener.onAuthStatusChanged(DocomoIdBridge.EventListener.Event.INVALIDATED);
        }
        if (ACTION_SET_DEFAULT.equals(intent.getAction())) {
            mEventListener.onAuthStatusChanged(DocomoIdBridge.EventListener.Event.SETDEFAULT);
        }
    }
}
