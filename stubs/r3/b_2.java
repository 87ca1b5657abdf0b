/*
 * Stand-in for the FIVE ad SDK, under the obfuscated package r3 its callers name (not served by Maven Central).
 * Only the members the Lorlevik FIVE adapter calls. Every load answers a no-fill error.
 */
package r3;

import android.app.Activity;

/**
 * FIVE SDK entry points: a() = SDK version, c() = isInitialized, b(..) = initialize.
 */
public final class b_2 {
    private static d_2 config;

    private b_2() {
    }

    public static int a() {
        return 20230530;
    }

    public static boolean c() {
        return config != null;
    }

    public static void b(Activity activity, d_2 adConfig) {
        config = adConfig;
    }
}
