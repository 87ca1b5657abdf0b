/*
 * Carries one screen pause timeout and four string arrays into
 * DpointSdkContext.setLocalSettingInfo, which passes each value on to the session.
 */
package com.ixvano.android.dpointsdk.localinterface;

public class LocalSettingData {
    private final long mScreenPauseTimeoutInterval;
    private final String[] mInternalWebViewDomainList;
    private final String[] mExternalBrowserUrlList;
    private final String[] mConstrainedModeUrlList;
    private String[] mLineTypeAddQueryDomainList;

    /**
     * The arrays are kept by reference, and the getters return that same reference, so later edits
     * to a passed array show through the getters; null arrays are stored unchanged.
     */
    public LocalSettingData(long interval, String[] internalDomainList, String[] externalUrlList, String[] constrianedUrlList, String[] lineTypeAddQueryDomainList) {
        mScreenPauseTimeoutInterval = interval;
        mInternalWebViewDomainList = internalDomainList;
        mExternalBrowserUrlList = externalUrlList;
        mConstrainedModeUrlList = constrianedUrlList;
        mLineTypeAddQueryDomainList = lineTypeAddQueryDomainList;
    }

    public String[] getConstrainedModeUrlList() {
        return mConstrainedModeUrlList;
    }

    public String[] getExternalBrowserUrlList() {
        return mExternalBrowserUrlList;
    }

    public String[] getInternalWebViewDomainList() {
        return mInternalWebViewDomainList;
    }

    public String[] getLineTypeAddQueryDomainList() {
        return mLineTypeAddQueryDomainList;
    }

    public long getScreenPauseTimeoutInterval() {
        return mScreenPauseTimeoutInterval;
    }
}
