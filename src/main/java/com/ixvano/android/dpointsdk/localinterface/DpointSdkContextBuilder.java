/*
 * Collects Dpoint-specific settings into the mSettingData inherited from SdkContextBuilder and
 * turns them into a DpointSdkContext. Each setter writes one value and returns this, typed as
 * DpointSdkContextBuilder so the Dpoint-only setters can be chained. build constructs a new
 * context, and with it a new UserSession, from the inherited mContext and the same settings object
 * on every call.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.content.Context;

import com.ixvano.android.dpointsdk.AnalyticsTracker;
import com.ixvano.android.dpointsdk.SdkContextBuilder;

public class DpointSdkContextBuilder extends SdkContextBuilder implements DpointSdkContextBuilderInterface {
    public DpointSdkContextBuilder(Context context) {
        super(context);
    }

    @Override
    public DpointSdkContextBuilder setUserCustomApiInterface(UserCustomApiInterface userCustomApiInterface) {
        mSettingData.setUserCustomApiInterface(userCustomApiInterface);
        return this;
    }

    @Override
    public SdkContextBuilder setAnalyticsTracker(AnalyticsTracker analyticsTracker) {
        return this;
    }

    @Override
    public DpointSdkContextBuilder setAnalyticsTracker(DpointAnalyticsTracker analyticsTracker) {
        mSettingData.setTracker(analyticsTracker);
        return this;
    }

    @Override
    public DpointSdkContextBuilder setScreenPauseTimeoutInterval(long interval) {
        mSettingData.setScreenPauseTimeoutInterval(interval);
        return this;
    }

    @Override
    public DpointSdkContextInterface build() {
        // This is not cached; calling build twice gives two contexts, each with its own session.
        return new DpointSdkContext(mContext, mSettingData);
    }

    @Override
    public DpointSdkContextBuilder setAccountChangedListener(AccountChangedListenerInterface listener) {
        mSettingData.setAccountChangedListener(listener);
        return this;
    }

    @Override
    public DpointSdkContextBuilder setTargetRecommendEventListener(TargetRecommendEventListenerInterface listener) {
        mSettingData.setTargetRecommendEventListener(listener);
        return this;
    }

    @Override
    public DpointSdkContextBuilder setDpointSpecificScreenLauncher(DpointLauncherInterface launcher) {
        mSettingData.setDpointAppLauncher(launcher);
        return this;
    }
}
