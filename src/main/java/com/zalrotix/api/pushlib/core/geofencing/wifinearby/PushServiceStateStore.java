package com.zalrotix.api.pushlib.core.geofencing.wifinearby;

import android.content.Context;

import com.zalrotix.api.internal.state.ServiceStateStore;

/**
 * The service state the push nearby-Wi-Fi background fetch runs under (the SDK's service state).
 */
public class PushServiceStateStore extends ServiceStateStore {

    public PushServiceStateStore(Context context) {
        super(context);
    }
}
