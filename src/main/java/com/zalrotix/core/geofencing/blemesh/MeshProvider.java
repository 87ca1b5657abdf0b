package com.zalrotix.core.geofencing.blemesh;

import android.content.Context;
import android.content.Intent;

import com.zalrotix.core.geofencing.ble.GenreProvider;

/**
 * Provides the parts of BLE mesh geofencing; its location fetcher is the background fetch service.
 */
public class MeshProvider extends GenreProvider {

    @Override
    protected String kindName() {
        return "com.zalrotix.blemesh";
    }

    /** @return The intent of the background location fetch, which hands a location back as "location". */
    public Intent provideLocationFetcher(Context context) {
        return BackgroundBleFetchIntentService.newIntent(context);
    }
}
