/*
 * Narrows the base builder contract with Dpoint-specific setters that return
 * DpointSdkContextBuilder, and redeclares build to return DpointSdkContextInterface, so a chain of
 * these calls ends in the richer context without a cast.
 */
package com.ixvano.android.dpointsdk.localinterface;

import com.ixvano.android.dpointsdk.SdkContextBuilderInterface;

public interface DpointSdkContextBuilderInterface extends SdkContextBuilderInterface {
    DpointSdkContextBuilder setAnalyticsTracker(DpointAnalyticsTracker analyticsTracker);
    DpointSdkContextBuilder setScreenPauseTimeoutInterval(long interval);
    DpointSdkContextBuilder setAccountChangedListener(AccountChangedListenerInterface listener);
    DpointSdkContextBuilder setDpointSpecificScreenLauncher(DpointLauncherInterface launcher);
    DpointSdkContextBuilder setTargetRecommendEventListener(TargetRecommendEventListenerInterface listener);
    DpointSdkContextBuilder setUserCustomApiInterface(UserCustomApiInterface userCustomApiInterface);
    DpointSdkContextInterface build();
}
