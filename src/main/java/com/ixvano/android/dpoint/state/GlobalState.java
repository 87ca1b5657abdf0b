package com.ixvano.android.dpoint.state;

/**
 * State the native screens share across the process.
 */
public final class GlobalState {

    /** The item the user last selected on a native screen; the start screen resets it (null). */
    public static Object selectedItem;

    private GlobalState() {
    }
}
