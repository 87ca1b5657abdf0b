package urlresolver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvano.android.dpoint.R;

/**
 * Resolves the page a web view finished to the page it stands for: a converted-URL link on the
 * app's link hosts ({@code https://<link host><convertedPath>?url=<target>}) resolves to its
 * target, so the web view shows the target itself.
 */
public class AdPermissionUrlResolver {

    /** Query parameter of a converted-URL link that holds the target URL. */
    private static final String PARAM_URL = "url";

    private final Context context;

    /**
     * @param context any context; the application context is kept
     */
    public AdPermissionUrlResolver(final Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @param url the URL of the finished page, may be null
     * @return the target URL to load instead, or null when the page is no converted-URL link (or
     * its target is not an http(s) URL)
     */
    public String resolve(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        if (!"https".equals(uri.getScheme())
                || !TextUtils.equals(context.getString(R.string.convertedPath), uri.getPath())
                || !(TextUtils.equals(context.getString(R.string.hateLabo), host)
                || TextUtils.equals(context.getString(R.string.oneLink), host))) {
            return null;
        }
        final String target = uri.getQueryParameter(PARAM_URL);
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        final String scheme = Uri.parse(target).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme) ? target : null;
    }
}
