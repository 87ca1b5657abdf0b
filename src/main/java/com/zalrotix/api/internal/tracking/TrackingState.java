package com.zalrotix.api.internal.tracking;

import android.content.Context;

import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;

/**
 * Whether continuous detection (tracking) runs, as stored in the {@link ServiceStateStore}.
 */
public class TrackingState {

    private final ServiceStateStore store;

    public TrackingState(Context context) {
        store = new ServiceStateStore(context);
    }

    /** @return true while tracking runs. */
    public boolean isRunning() {
        return store.getState() == ServiceState.RUNNING;
    }
}
