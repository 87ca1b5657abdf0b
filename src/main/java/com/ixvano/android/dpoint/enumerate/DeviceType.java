package com.ixvano.android.dpoint.enumerate;

/**
 * Device capabilities a feature can need.
 */
public enum DeviceType {
    /** device with FeliCa (Osaifu-Keitai) */
    FELICA_DEVICE;
}
