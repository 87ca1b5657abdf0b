package com.zalrotix.core.sharedata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A data-sharing module, found through ServiceLoader: answers one share action of other apps.
 */
public interface ShareModule {

    /** @return The share action this module answers. */
    String getAction();

    /** @return The module's receiver. */
    Receiver getReceiver(Context context);

    /**
     * Handles a verified share request, putting the answer into the result extras.
     */
    interface Receiver {
        void handle(Intent intent, Bundle resultExtras);
    }
}
