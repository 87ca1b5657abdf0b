package com.ixvano.android.dpoint.enumerate;

/**
 * Push servers the app registers with.
 */
public enum PushServer {
    /** DIM push server */
    DIM,
    /** MSE push server */
    MSE,
    /** app push server */
    APL,
    /** app push server, opened-message report */
    APL_REGISTER_OPEN;
}
