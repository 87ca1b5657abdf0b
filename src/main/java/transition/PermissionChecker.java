package transition;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvano.android.dpoint.R;

/**
 * Tells which screen a tapped link leads to, for the analytics of links in texts.
 */
public final class PermissionChecker {

    /** The link leads to no known screen. */
    public static final int NONE = 0;
    /** The link opens the ad permission detail (AdPermissionDetailActivity). */
    public static final int AD_PERMISSION_DETAIL = 1;

    private PermissionChecker() {
    }

    /**
     * @param context     any context
     * @param url         the tapped URL
     * @param ignoreQuery true to compare without the query and fragment
     * @param detailUrl   the ad permission detail URL to compare with; null for the app's own
     * @return {@link #AD_PERMISSION_DETAIL} or {@link #NONE}
     */
    public static int resolve(final Context context, final String url, final boolean ignoreQuery, final String detailUrl) {
        if (TextUtils.isEmpty(url)) {
            return NONE;
        }
        final String target = detailUrl != null ? detailUrl : context.getString(R.string.ad_permission_detail_url);
        return TextUtils.equals(strip(url, ignoreQuery), strip(target, ignoreQuery)) ? AD_PERMISSION_DETAIL : NONE;
    }

    private static String strip(final String url, final boolean ignoreQuery) {
        if (!ignoreQuery || url == null) {
            return url;
        }
        final Uri uri = Uri.parse(url);
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }
}
