package applink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvano.android.dpoint.R;

/**
 * Tells whether a URL is one of the app's https app links: the store link or the converted-URL link
 * on the app's link hosts (the links RenewalTopActivity hands straight to Flutter).
 */
public final class AppLinkChecker {

    private AppLinkChecker() {
    }

    /**
     * @param context any context
     * @param url     a URL, may be null
     * @return true for an https URL on either link host whose path is exactly the store or the
     * converted-URL path
     */
    public static boolean isAppLink(final Context context, final String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        // Only a lowercase "https" scheme qualifies, as in RenewalTopActivity.
        if (!"https".equals(uri.getScheme())) {
            return false;
        }
        final String host = uri.getHost();
        final String path = uri.getPath();
        final boolean linkHost = TextUtils.equals(context.getString(R.string.hateLabo), host)
                || TextUtils.equals(context.getString(R.string.oneLink), host);
        return linkHost && (TextUtils.equals(context.getString(R.string.matchedPath), path)
                || TextUtils.equals(context.getString(R.string.convertedPath), path));
    }
}
