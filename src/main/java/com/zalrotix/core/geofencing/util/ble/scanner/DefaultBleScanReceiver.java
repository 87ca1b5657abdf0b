/*
 * Supplies the generic BLE scan receiver with a DefaultBleScanAdapter over a new BleScanState for
 * the given context, so results stay plain BleScanResult.
 */
package com.zalrotix.core.geofencing.util.ble.scanner;

import android.content.Context;

import com.zalrotix.api.internal.ble.BleScanResult;
import com.zalrotix.api.internal.blescan.BleScanHandler;
import com.zalrotix.api.internal.blescan.BleScanReceiver;
import com.zalrotix.api.internal.blescan.BleScanState;

public class DefaultBleScanReceiver extends BleScanReceiver<BleScanResult> {

    @Override
    public BleScanHandler<BleScanResult> createScanHandler(final Context context) {
        return new DefaultBleScanAdapter(new BleScanState(context));
    }
}
