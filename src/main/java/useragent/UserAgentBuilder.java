package useragent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Builds the user agent of the SDK's web views: the base user agent followed by the SDK mark and
 * the host app's package and version.
 */
public class UserAgentBuilder {

    /** Mark added to the user agent. */
    static final String SDK_MARK = "dpointsdk";

    /**
     * @param context any context of the host app
     * @param baseUserAgent the web view's user agent
     * @return the user agent with the SDK mark
     */
    public String build(Context context, String baseUserAgent) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(baseUserAgent)) {
            builder.append(baseUserAgent).append(' ');
        }
        builder.append(SDK_MARK).append(' ').append(context.getPackageName());
        if (!TextUtils.isEmpty(versionName)) {
            builder.append('/').append(versionName);
        }
        return builder.toString();
    }
}
