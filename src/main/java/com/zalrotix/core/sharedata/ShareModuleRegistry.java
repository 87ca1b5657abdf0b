package com.zalrotix.core.sharedata;

import android.content.Context;

import java.util.ServiceLoader;

/**
 * Finds the {@link ShareModule} of a share action.
 */
public final class ShareModuleRegistry {

    private ShareModuleRegistry() {
    }

    /** @return The receiver of the module answering the action, or null. */
    public static ShareModule.Receiver findReceiver(Context context, String action) {
        for (ShareModule module : ServiceLoader.load(ShareModule.class)) {
            if (action.equals(module.getAction())) {
                return module.getReceiver(context);
            }
        }
        return null;
    }
}
