package com.ixvano.android.dpoint.helper;

import android.content.Context;
import android.widget.Toast;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;

/**
 * Tells the user that the points club authentication failed: the error is recorded as a viewed
 * notification and a toast shows it.
 */
public final class AuthErrorHandler {

    private AuthErrorHandler() {
    }

    /**
     * @param context       any context; null does nothing
     * @param isServerError true when the authentication server answered with an error, false when
     *                      it could not be reached
     */
    public static void handle(final Context context, final boolean isServerError) {
        if (context == null) {
            return;
        }
        final int errorId = isServerError ? R.string.error_id_club_auth_500 : R.string.error_id_club_network_connect;
        final int message = isServerError ? R.string.error_toast_message_club_point_info_api
                : R.string.error_message_club_network_connect;
        final DocomoApplication application = DocomoApplication.getInstance();
        if (application != null) {
            application.sendAnalytics(new AnalyticsInfo(AnalyticsCategory.NOTIFICATION.getValue(),
                    AnalyticsAction.VIEW.getValue(), context.getString(errorId)));
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
