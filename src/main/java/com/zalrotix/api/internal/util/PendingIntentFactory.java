package com.zalrotix.api.internal.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Makes the service PendingIntents of the SDK's alarms (immutable, as current Android requires).
 */
public final class PendingIntentFactory {

    private PendingIntentFactory() {
    }

    /**
     * Returns a service PendingIntent; with {@link PendingIntent#FLAG_NO_CREATE} null when none
     * exists.
     *
     * @param context The context.
     * @param requestCode The request code.
     * @param intent The service intent.
     * @param flags The PendingIntent flags.
     * @return The PendingIntent, or null.
     */
    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Same as {@link #create(Context, int, Intent, int)}, used to look up an existing one.
     */
    public static PendingIntent find(Context context, int requestCode, Intent intent, int flags) {
        return create(context, requestCode, intent, flags);
    }

    /**
     * Same as {@link #create(Context, int, Intent, int)}.
     */
    public static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        return create(context, requestCode, intent, flags);
    }
}
