package resources;

import com.ixvano.android.dpoint.R;

/**
 * String resource ids RenewalTopActivity reads to route app links and to warn about screen
 * recording.
 */
public final class StringResources {
    /** Host of the web site whose links open in the app. */
    public static final int smho_base_url = R.string.smho_base_url;
    /** Host of OneLink app links. */
    public static final int oneLink = R.string.oneLink;
    /** URL scheme of OneLink app links. */
    public static final int oneLink_scheme = R.string.oneLink_scheme;
    /** Host of the store link service. */
    public static final int hateLabo = R.string.hateLabo;
    /** Path of a link that opens a store page. */
    public static final int matchedPath = R.string.matchedPath;
    /** Path of a link that opens a URL. */
    public static final int convertedPath = R.string.convertedPath;
    /** Toast text shown while the screen is being recorded. */
    public static final int screenRecordingMessage = R.string.screenRecordingMessage;

    private StringResources() {
    }
}
