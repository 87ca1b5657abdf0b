package com.ixvano.android.dpoint.widget.recyclerview.data;

/**
 * One row of a stamp card's information list (a title and its text), as the card detail shows it.
 */
public class InfoItem {

    private final String title;
    private final String text;

    /**
     * @param title the row's title
     * @param text  the row's text
     */
    public InfoItem(final String title, final String text) {
        this.title = title;
        this.text = text;
    }

    /** @return the row's title */
    public String getTitle() {
        return title;
    }

    /** @return the row's text */
    public String getText() {
        return text;
    }
}
