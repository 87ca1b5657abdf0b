package com.ixvano.android.dpoint.util;

/**
 * Compares a URL with a list of URLs.
 */
public final class UrlComparer {

    private UrlComparer() {
    }

    /**
     * @param url  a URL, may be null
     * @param urls URLs (prefixes), may be null
     * @return true when the URL starts with one of the non-empty entries
     */
    public static boolean matches(final String url, final String[] urls) {
        if (url == null || urls == null) {
            return false;
        }
        for (final String entry : urls) {
            if (entry != null && !entry.trim().isEmpty() && url.startsWith(entry.trim())) {
                return true;
            }
        }
        return false;
    }
}
