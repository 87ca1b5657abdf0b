package com.ixvano.android.dpoint.attribution;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.application.DocomoApplication;

/**
 * Reads the deferred deep link AppsFlyer delivered for this install (kept in the shared
 * preferences {@value #PREFS} under {@value #KEY_DEEP_LINK} until it is read). It is read once: a
 * read removes it.
 */
public class AppsFlyerLinkReader {

    /** Preference file of the AppsFlyer link. */
    public static final String PREFS = "appsflyer_link";
    /** Key of the deep link. */
    public static final String KEY_DEEP_LINK = "deep_link";

    /**
     * @return the deep link, null when there is none (or no application yet)
     */
    @Nullable
    public String readUri() {
        final DocomoApplication application = DocomoApplication.getInstance();
        if (application == null) {
            return null;
        }
        final SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String uri = prefs.getString(KEY_DEEP_LINK, null);
        if (uri != null) {
            prefs.edit().remove(KEY_DEEP_LINK).apply();
        }
        return uri;
    }
}
