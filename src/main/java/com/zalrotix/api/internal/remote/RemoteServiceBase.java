/*
 * Exposes a Messenger whose handler runs on the main looper, so every request and every call to
 * the three abstract hooks happens on the main thread, one at a time. Each handled request is
 * answered to its replyTo with the same what and the boolean outcome in arg1. Listeners registered
 * for a class name push MSG_STATUS to their client's Messenger.
 */
package com.zalrotix.api.internal.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zalrotix.api.internal.service.RemoteService.RemoteServiceListener;

/**
 * A bound service answering other processes' questions about RemoteServices by class name
 * (Bundle key "fqcn"): {@link #MSG_IS_RUNNING} replies arg1 = 1/0; {@link #MSG_ADD_LISTENER} and
 * {@link #MSG_REMOVE_LISTENER} (un)register the sender's Messenger, which then gets
 * {@link #MSG_STATUS} messages (arg1 = 1/0).
 */
public abstract class RemoteServiceBase extends Service {

    public static final int MSG_IS_RUNNING = 1;
    public static final int MSG_ADD_LISTENER = 2;
    public static final int MSG_REMOVE_LISTENER = 3;
    public static final int MSG_STATUS = 4;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A message without data passes a null class name on to the hooks.
            String fqcn = data != null ? data.getString("fqcn") : null;
            final Messenger replyTo = msg.replyTo;
            boolean result;
            switch (msg.what) {
                case MSG_IS_RUNNING:
                    result = isServiceRunning(fqcn);
                    break;
                case MSG_ADD_LISTENER:
                    // Without a replyTo there is no one to notify, so registration is skipped and
                    // reported as false.
                    result = replyTo != null && addListener(fqcn, new MessengerListener(replyTo));
                    break;
                case MSG_REMOVE_LISTENER:
                    // Removal works with a fresh wrapper because MessengerListener equality
                    // follows the client's Messenger, so it matches the wrapper added earlier.
                    result = replyTo != null && removeListener(fqcn, new MessengerListener(replyTo));
                    break;
                default:
                    // Unknown codes, including MSG_STATUS, go to the base handler and get no
                    // reply.
                    super.handleMessage(msg);
                    return;
            }
            if (replyTo != null) {
                try {
                    // The reply reuses the request's what so a client can tell which question it
                    // answers.
                    replyTo.send(Message.obtain(null, msg.what, result ? 1 : 0, 0));
                } catch (RemoteException ignore) {
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    protected abstract boolean isServiceRunning(String fqcn);

    protected abstract boolean addListener(String fqcn, RemoteServiceListener listener);

    protected abstract boolean removeListener(String fqcn, RemoteServiceListener listener);

    /** Forwards status changes to a client's Messenger; equal for the same Messenger. */
    private static final class MessengerListener implements RemoteServiceListener {
        private final Messenger target;

        MessengerListener(Messenger target) {
            this.target = target;
        }

        @Override
        public void onStatusChanged(boolean running) {
            try {
                // A RemoteException here means the client's process is unreachable, and it is
                // dropped silently.
                target.send(Message.obtain(null, MSG_STATUS, running ? 1 : 0, 0));
            } catch (RemoteException ignore) {
            }
        }

        @Override
        public boolean equals(Object o) {
            // Messenger equality compares the underlying binders, so two wrappers built from
            // separate messages of the same client are equal.
            return o instanceof MessengerListener && ((MessengerListener) o).target.equals(target);
        }

        @Override
        public int hashCode() {
            return target.hashCode();
        }
    }
}
