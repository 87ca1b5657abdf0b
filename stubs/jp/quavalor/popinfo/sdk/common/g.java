/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.common;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/** Which location sources the device has. */
public final class g {
    private g() {
    }

    /** @return Whether the device has a location provider. */
    public static boolean g(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager;
    }

    /** @return Whether the device has Wi-Fi. */
    public static boolean h(Context context) {
        return context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) instanceof WifiManager;
    }

    /** @return Whether the device has Bluetooth LE. */
    public static boolean i(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && context.getSystemService(Context.BLUETOOTH_SERVICE) instanceof BluetoothManager;
    }
}
