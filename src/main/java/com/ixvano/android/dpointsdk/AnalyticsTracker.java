package com.ixvano.android.dpointsdk;

/**
 * Analytics receiver handed to the SDK by the host app through {@link SdkContextBuilder}. The calls
 * the SDK makes are declared by
 * {@link com.ixvano.android.dpointsdk.localinterface.DpointAnalyticsTracker}.
 */
public interface AnalyticsTracker {
}
