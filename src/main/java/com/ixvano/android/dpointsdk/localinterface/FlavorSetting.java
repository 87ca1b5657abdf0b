/*
 * Holds a compile-time switch that makes the SDK use local resources.
 */
package com.ixvano.android.dpointsdk.localinterface;

public class FlavorSetting {
    // ローカルリソースを使用する場合：true
    public static final boolean IS_LOCAL = true;
}
