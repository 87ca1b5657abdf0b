package com.ixvano.android.dpoint.listener;

/**
 * The start screen ({@code StartUpActivity}) as its agreement screen ({@code fragment.HomeFragment})
 * sees it.
 */
public interface StartUpListener {

    /**
     * @return true when the simple terms page ({@code app_simple.html}) is in the app's files
     */
    boolean isSimpleHtmlPresent();

    /**
     * The user agreed to the terms: the start screen records it and goes on to the top screen.
     */
    void onAgreed();
}
