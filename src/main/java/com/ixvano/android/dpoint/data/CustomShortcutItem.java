package com.ixvano.android.dpoint.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A home shortcut as the custom shortcut setting lists it: its id, title, and whether the user
 * shows it.
 */
public class CustomShortcutItem {

    private final String id;
    private final String title;
    private boolean shown;

    /**
     * @param id    the shortcut's content id
     * @param title the shortcut's title
     * @param shown whether the user shows it
     */
    public CustomShortcutItem(@NonNull final String id, @Nullable final String title, final boolean shown) {
        this.id = id;
        this.title = title;
        this.shown = shown;
    }

    /** @return the shortcut's content id */
    @NonNull
    public String getId() {
        return id;
    }

    /** @return the shortcut's title, or null */
    @Nullable
    public String getTitle() {
        return title;
    }

    /** @return whether the user shows the shortcut */
    public boolean isShown() {
        return shown;
    }

    /** @param shown whether the user shows the shortcut */
    public void setShown(final boolean shown) {
        this.shown = shown;
    }
}
