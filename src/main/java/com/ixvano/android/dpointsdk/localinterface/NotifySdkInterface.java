/*
 * This callback is taken by the context's register and unregister methods and receives a Context
 * and an Intent.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.content.Context;
import android.content.Intent;

public interface NotifySdkInterface {
    void onReceiveNotify(Context context, Intent intent);
}
