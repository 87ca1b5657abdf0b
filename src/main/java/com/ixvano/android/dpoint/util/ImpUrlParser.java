package com.ixvano.android.dpoint.util;

/**
 * Splits a complete request URL into its address (before {@code ?}) and its query (after it).
 */
public class ImpUrlParser {

    private final String mUrl;
    private final String mParameter;

    /**
     * @param url complete URL; without a query, or null, both parts are null
     */
    public ImpUrlParser(final String url) {
        final int index = url != null ? url.indexOf('?') : -1;
        if (index <= 0 || index == url.length() - 1) {
            mUrl = null;
            mParameter = null;
        } else {
            mUrl = url.substring(0, index);
            mParameter = url.substring(index + 1);
        }
    }

    /**
     * @return the address, or null when the URL has no query
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @return the query, or null when the URL has none
     */
    public String getParameter() {
        return mParameter;
    }
}
