package com.ixvano.android.dpoint.model;

import com.ixvano.android.dpoint.enumerate.MessageCategory;

/**
 * A balloon message shown over a bottom tab (TabMessageView): its text and the category that
 * chooses the tab it points at.
 */
public class TabMessage {

    private final String message;
    private final MessageCategory category;

    /**
     * @param message  the text to show
     * @param category the message's category (null shows the text without moving the balloon)
     */
    public TabMessage(final String message, final MessageCategory category) {
        this.message = message;
        this.category = category;
    }

    /** @return the text to show */
    public String getMessage() {
        return message;
    }

    /** @return the message's category, or null */
    public MessageCategory getCategory() {
        return category;
    }
}
