package com.zalrotix.api.internal.lifecycle;

import com.zalrotix.api.ApplicationLifecycle;
import com.zalrotix.api.internal.util.SdkLifecycleCallbacks;

/**
 * The lifecycle used when the SDK was initialized with the Application: foreground while an
 * activity is started.
 */
public class ForegroundLifecycle implements ApplicationLifecycle {

    @Override
    public boolean isForeground() {
        return SdkLifecycleCallbacks.isForeground();
    }
}
