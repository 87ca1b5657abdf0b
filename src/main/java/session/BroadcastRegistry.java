package session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.localinterface.NotifySdkInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a screen's {@link NotifySdkInterface} for the SDK's in-app broadcasts (as
 * {@link com.ixvano.android.dpointsdk.service.ActionBroadcaster} sends them) of any actions of a
 * filter, and removes it again.
 */
public class BroadcastRegistry {

    private final Context context;
    private final Map<NotifySdkInterface, BroadcastReceiver> receivers = new HashMap<>();

    /**
     * @param context the context the receivers are registered on
     */
    public BroadcastRegistry(final Context context) {
        this.context = context;
    }

    /**
     * Hands the broadcasts matching the filter to the listener; a listener registered before is
     * replaced.
     *
     * @param listener the listener
     * @param filter   the actions
     */
    public void register(final NotifySdkInterface listener, final IntentFilter filter) {
        unregister(listener);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                listener.onReceiveNotify(context, intent);
            }
        };
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        receivers.put(listener, receiver);
    }

    /**
     * Stops handing broadcasts to the listener.
     *
     * @param listener the listener
     */
    public void unregister(final NotifySdkInterface listener) {
        final BroadcastReceiver receiver = receivers.remove(listener);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
