package model;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the host app that the overlay banner's content was tapped, with a broadcast to its own
 * package.
 */
public class ClickAction {

    /** Action of the broadcast. */
    public static final String ACTION_OVERLAY_CLICKED = "com.ixvano.android.marketingsdk.action.OVERLAY_CLICKED";

    private final Context context;

    /**
     * @param context the host's context
     */
    public ClickAction(Context context) {
        this.context = context;
    }

    /** Sends the broadcast; nothing happens without a context. */
    public void execute() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_OVERLAY_CLICKED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
