package com.ixvano.android.dpoint.status;

/**
 * What the start-up tasks ({@code fragment.StartUpTasksFragment}) found; the application keeps it
 * for the run.
 */
public class SetupResult {

    private final boolean simpleHtmlPresent;

    /**
     * @param simpleHtmlPresent true when the simple terms page ({@code app_simple.html}) is present
     */
    public SetupResult(final boolean simpleHtmlPresent) {
        this.simpleHtmlPresent = simpleHtmlPresent;
    }

    /** @return true when the simple terms page is present */
    public boolean isSimpleHtmlPresent() {
        return simpleHtmlPresent;
    }
}
