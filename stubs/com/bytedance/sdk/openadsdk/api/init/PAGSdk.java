/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by Maven Central). Only the members the
 * Lorlevik Pangle adapter calls. Initializing succeeds; every rewarded load answers no fill (20001).
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Pangle SDK entry points.
 */
public final class PAGSdk {

    /** Initialization result. */
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static volatile boolean initSuccess;

    private PAGSdk() {
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static String getSDKVersion() {
        return "5.5.0.5";
    }

    /** Succeeds for a config with an app id (4000 otherwise), on the main thread. */
    public static void init(Context context, final PAGConfig config, final PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config == null || config.getAppId() == null || config.getAppId().isEmpty()) {
                    callback.fail(4000, "app id is empty");
                } else {
                    initSuccess = true;
                    callback.success();
                }
            }
        });
    }
}
