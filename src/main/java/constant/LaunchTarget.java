package constant;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;

/**
 * The screens the SDK's scheme ({@code web_view_scheme}) opens, by the URI's host.
 */
public enum LaunchTarget {
    LOGIN_ACTIVITY(R.string.dpointsdk_scheme_host_login),
    CLUB_LOGIN_ACTIVITY(R.string.dpointsdk_scheme_host_club_login),
    RECEIPT_LOGIN_ACTIVITY(R.string.dpointsdk_scheme_host_receipt_login),
    IDENTIFICATION_LOGIN_ACTIVITY(R.string.dpointsdk_scheme_host_identification_login),
    SDK_COMMON_WEB_VIEW_ACTIVITY(R.string.dpointsdk_scheme_host_common_web_view),
    CONTENTS_WEB_VIEW_ACTIVITY(R.string.dpointsdk_scheme_host_contents_web_view),
    APP_SETTING_WEB_VIEW_ACTIVITY(R.string.dpointsdk_scheme_host_app_setting_web_view);

    private final int hostResId;

    LaunchTarget(int hostResId) {
        this.hostResId = hostResId;
    }

    /**
     * @param context for the resources
     * @param host    the URI's host
     * @return the screen of the host, or null for an unknown host
     */
    public static LaunchTarget fromHost(Context context, String host) {
        for (LaunchTarget target : values()) {
            if (TextUtils.equals(context.getString(target.hostResId), host)) {
                return target;
            }
        }
        return null;
    }
}
