package com.ixvano.android.dpoint.enumerate;

/**
 * Events of the service status check at start-up.
 */
public enum ServiceEvent {
    /** check started */
    START,
    /** check finished */
    STOP;
}
