package com.ixvano.android.dpointsdk.view;

/**
 * Told when an http(s) link in an SDK hyperlinked text is tapped.
 */
public interface LinkClickListener {

    /**
     * @param url the link's URL
     * @param text the text of the link
     */
    void onLinkClicked(String url, String text);
}
