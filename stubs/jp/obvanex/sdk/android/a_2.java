/*
 * Stand-in for the maio SDK v1 API (its obfuscated names under jp.obvanex.sdk.android; not served by Maven
 * Central). Only the members the Lorlevik maio adapter calls; b_2 runs on the tree's maio v2 rewarded API.
 */
package jp.obvanex.sdk.android;

/**
 * Failure reasons (FailNotificationReason).
 */
public enum a_2 {
    RESPONSE,
    NETWORK_NOT_READY,
    NETWORK,
    UNKNOWN,
    AD_STOCK_OUT,
    VIDEO,
    INVALID_ARGUMENT,
    NO_ACTIVITY
}
