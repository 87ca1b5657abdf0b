package webutil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes the percent-encoding of URLs a web view is asked to open.
 */
public final class UrlDecoder {

    private UrlDecoder() {
    }

    /**
     * @param url a URL, may be null
     * @return the URL decoded as UTF-8; the URL as given when it is null or not decodable
     */
    public static String decode(final String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }
}
