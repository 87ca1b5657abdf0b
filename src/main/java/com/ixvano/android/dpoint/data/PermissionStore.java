package com.ixvano.android.dpoint.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.AppStatusFlag;
import com.ixvano.android.dpoint.enumerate.LocationCheckStatus;
import com.ixvano.android.dpoint.enumerate.PermissionCheckStatus;

import java.util.EnumMap;
import java.util.Map;

/**
 * State of the permission screens kept in the shared preferences {@value #PREFS}: progress of the
 * permission check, whether background location has been requested, whether the location consent
 * is still pending, the push permission with its setting dialog, and the app's start-up flags
 * ({@link AppStatusFlag}, read by the start screen) with the app version whose terms were agreed.
 */
public class PermissionStore {

    /** Preference file of the store. */
    public static final String PREFS = "permission_store";

    private static final String KEY_PERMISSION_CHECK_STATUS = "permission_check_status";
    private static final String KEY_BACKGROUND_LOCATION_REQUESTED = "background_location_requested";
    private static final String KEY_LOCATION_CONSENT_PENDING = "location_consent_pending";
    private static final String KEY_PUSH_PERMITTED = "push_permitted";
    private static final String KEY_PUSH_SETTING_DIALOG_CLEARED = "push_setting_dialog_cleared";
    private static final String KEY_CUSTOM_SHORTCUT_ENABLED = "custom_shortcut_enabled";

    private static final String KEY_AGREED_VERSION = "agreed_version";

    private final SharedPreferences prefs;
    /** Application whose version the terms agreement is kept for. */
    private final Context appContext;
    /** The start-up flags as last read ({@link #reload()}). */
    private final Map<AppStatusFlag, Boolean> statusFlags = new EnumMap<>(AppStatusFlag.class);

    /**
     * @param context any context
     */
    public PermissionStore(final Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        reload();
    }

    /** @return progress of the permission check, NOT_CHECKED at first */
    public PermissionCheckStatus getPermissionCheckStatus() {
        final String name = prefs.getString(KEY_PERMISSION_CHECK_STATUS, null);
        for (final PermissionCheckStatus status : PermissionCheckStatus.values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return PermissionCheckStatus.NOT_CHECKED;
    }

    /** Stores the progress of the permission check. */
    public void setPermissionCheckStatus(final PermissionCheckStatus status) {
        prefs.edit().putString(KEY_PERMISSION_CHECK_STATUS, status.name()).apply();
    }

    /** Records that background location has been requested. */
    public void markBackgroundLocationRequested() {
        prefs.edit().putBoolean(KEY_BACKGROUND_LOCATION_REQUESTED, true).apply();
    }

    /** @return CHECK_FINISHED once background location has been requested, else NOT_CHECKED */
    public LocationCheckStatus getLocationCheckStatus() {
        return prefs.getBoolean(KEY_BACKGROUND_LOCATION_REQUESTED, false)
                ? LocationCheckStatus.CHECK_FINISHED : LocationCheckStatus.NOT_CHECKED;
    }

    /** @return whether the user has still to answer the location consent (true at first) */
    public boolean isLocationConsentPending() {
        return prefs.getBoolean(KEY_LOCATION_CONSENT_PENDING, true);
    }

    /** Stores whether the location consent is still pending. */
    public void setLocationConsentPending(final boolean pending) {
        prefs.edit().putBoolean(KEY_LOCATION_CONSENT_PENDING, pending).apply();
    }

    /** Stores whether push notifications are permitted. */
    public void setPushPermitted(final boolean permitted) {
        prefs.edit().putBoolean(KEY_PUSH_PERMITTED, permitted).apply();
    }

    /** @return whether push notifications are permitted */
    public boolean isPushPermitted() {
        return prefs.getBoolean(KEY_PUSH_PERMITTED, false);
    }

    /** @return whether the push setting dialog is still to be shown (not cleared, push not permitted) */
    public boolean shouldShowPushSettingDialog() {
        return !prefs.getBoolean(KEY_PUSH_SETTING_DIALOG_CLEARED, false) && !isPushPermitted();
    }

    /** Records that the push setting dialog need not be shown again. */
    public void clearShowPushSettingDialog() {
        prefs.edit().putBoolean(KEY_PUSH_SETTING_DIALOG_CLEARED, true).apply();
    }

    /** @return whether the popinfo (geo push) SDK may run: push is permitted */
    public boolean isPopinfoEnabled() {
        return isPushPermitted();
    }

    /**
     * Reads the start-up flags again (changes made through another store are seen afterwards).
     * A flag never set reads false, except AGREED: it is set while the terms of the current
     * version wait for the user's agreement.
     */
    public void reload() {
        for (final AppStatusFlag flag : AppStatusFlag.values()) {
            final boolean initial = flag == AppStatusFlag.AGREED
                    && !TextUtils.equals(prefs.getString(KEY_AGREED_VERSION, null), getCurrentVersion());
            statusFlags.put(flag, prefs.getBoolean(flag.getColumn(), initial));
        }
    }

    /**
     * @param flag a start-up flag
     * @return whether it is set (as last read)
     */
    public boolean hasFlag(final AppStatusFlag flag) {
        return Boolean.TRUE.equals(statusFlags.get(flag));
    }

    /**
     * @param flag  a start-up flag
     * @param value its new state
     */
    public void setFlag(final AppStatusFlag flag, final boolean value) {
        statusFlags.put(flag, value);
        prefs.edit().putBoolean(flag.getColumn(), value).apply();
    }

    /**
     * @return whether the first-run tutorial is to be shown: while the terms wait for agreement
     */
    public boolean isTutorialRequired() {
        return hasFlag(AppStatusFlag.AGREED);
    }

    /**
     * @return the app's version (its version name), "" when it cannot be read
     */
    public String getCurrentVersion() {
        try {
            final String name = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @param version the app version whose terms the user agreed to
     */
    public void setAgreedVersion(final String version) {
        prefs.edit().putString(KEY_AGREED_VERSION, version).apply();
    }

    /**
     * Clears the terms-of-use and push agreements: the terms of the current version wait for
     * agreement again and push is not permitted.
     */
    public void resetAgreementState() {
        setAgreedVersion(null);
        setFlag(AppStatusFlag.AGREED, true);
        setPushPermitted(false);
    }

    /** Records the terms-of-use agreement for the current app version. */
    public void markEulaAgreed() {
        setAgreedVersion(getCurrentVersion());
        setFlag(AppStatusFlag.AGREED, false);
    }

    /** Records the push agreement. */
    public void markPushAgreed() {
        setPushPermitted(true);
    }

    /** @return whether the user's custom shortcut setting is on; off at first */
    public boolean isCustomShortcutEnabled() {
        return prefs.getBoolean(KEY_CUSTOM_SHORTCUT_ENABLED, false);
    }

    /** Turns the user's custom shortcut setting on or off. */
    public void setCustomShortcutEnabled(final boolean enabled) {
        prefs.edit().putBoolean(KEY_CUSTOM_SHORTCUT_ENABLED, enabled).apply();
    }
}
