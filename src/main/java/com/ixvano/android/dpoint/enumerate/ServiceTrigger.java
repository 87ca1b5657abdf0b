package com.ixvano.android.dpoint.enumerate;

import android.content.Intent;
import android.os.Bundle;

/**
 * What started the push registration ({@code PushRegistrationService}). The trigger travels in the
 * service intent under {@value #EXTRA_KEY} as its name, and in the command bundle under
 * {@value #BUNDLE_KEY} as its ordinal.
 */
public enum ServiceTrigger {
    /** app launch */
    APP_LAUNCH_TRIGGER,
    /** app start or return to the foreground */
    APP_START_AND_FOREGROUND_TRIGGER,
    /** first login or change of the club member */
    CLUB_NUMBER_CHANGE_TRIGGER,
    /** push setting changed by the user */
    PUSH_SETTING_TRIGGER;

    /** Intent extra holding the trigger name. */
    public static final String EXTRA_KEY = "PUSH_REGISTRATION_TRIGGER";
    /** Bundle key holding the trigger ordinal (see PushRegistrationService.parseIntentToBundle). */
    public static final String BUNDLE_KEY = "PUSH_REGISTRATION_TRIGGER_INTENT_KEY";

    /**
     * Puts this trigger into a service intent.
     *
     * @param intent intent for PushRegistrationService
     */
    public void attach(final Intent intent) {
        intent.putExtra(EXTRA_KEY, name());
    }

    /** Same as {@link #attach(Intent)}. */
    public void applyTo(final Intent intent) {
        attach(intent);
    }

    /** Same as {@link #attach(Intent)}. */
    public void putInto(final Intent intent) {
        attach(intent);
    }

    /**
     * @return whether the trigger is the first login (a missing network then gets the first-login message)
     */
    public boolean isFirstLogin() {
        return this == CLUB_NUMBER_CHANGE_TRIGGER;
    }

    /**
     * @return whether the user asked for the change: errors are then reported and a newer request
     * replaces a queued one
     */
    public boolean isPushSetting() {
        return this == PUSH_SETTING_TRIGGER;
    }

    /**
     * @param intent service intent
     * @return the trigger put into the intent, or APP_START_AND_FOREGROUND_TRIGGER when it has none
     */
    public static ServiceTrigger fromIntent(final Intent intent) {
        final String name = intent != null ? intent.getStringExtra(EXTRA_KEY) : null;
        if (name != null) {
            for (final ServiceTrigger item : values()) {
                if (item.name().equals(name)) {
                    return item;
                }
            }
        }
        return APP_START_AND_FOREGROUND_TRIGGER;
    }

    /**
     * @param data command bundle
     * @return the trigger whose ordinal the bundle holds, or APP_START_AND_FOREGROUND_TRIGGER
     */
    public static ServiceTrigger fromBundle(final Bundle data) {
        final int ordinal = data != null ? data.getInt(BUNDLE_KEY, -1) : -1;
        final ServiceTrigger[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : APP_START_AND_FOREGROUND_TRIGGER;
    }
}
