package com.ixvano.android.dpoint.view;

import link.LinkParameter;

/**
 * Told when an http(s) link in a HyperLinkedTextView is tapped (other schemes are opened by the view itself).
 */
public interface LinkClickListener {

    /**
     * @param url           the link's URL
     * @param linkParameter the tapped link's text
     */
    void onLinkClick(String url, LinkParameter linkParameter);
}
