/*
 * Sits as a trampoline activity between ConnectAuthTask and a custom tabs browser session. launch
 * starts it with the tab Intent as an extra, and its first onResume opens the tab. When the app is
 * redirected back, launchByRedirect delivers the URI through onNewIntent, and the next onResume
 * broadcasts it locally as ACTION_CUSTOMTAB_RESULT. A resume after the tab has started with no URI
 * counts as user cancellation, and the started flag and tab Intent are saved across recreation so
 * a restored activity does not reopen the tab.
 */
package com.ixvano.android.openidsdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.AppLogger;

public class CustomTabsAuthActivity extends Activity {

    private static final String TAG = "CustomTabsAuthActivity";

    private static final String KEY_CUSTOM_TABS_INTENT = "customTabsIntent";
    private static final String KEY_CUSTOM_TABS_STARTED = "customTabsStarted";

    private boolean mCustomTabsStarted = false;
    private Intent mCustomTabsIntent;


    /**
     * Returns the extra only when it is an instance of clazz and null otherwise, so a wrongly
     * typed extra yields null instead of failing at the caller.
     */
    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T getParcelableExtraWrapper(@NonNull Intent intent,
                                                                     @Nullable String name, @NonNull Class<T> clazz) {
        AppLogger.infoArgs(TAG, "getParcelableExtraWrapper", null, intent, name, clazz);
        T value = null;
        T tempValue = intent.getParcelableExtra(name);
        if ((tempValue != null) && clazz.isInstance(tempValue)) {
            value = tempValue;
        }
        AppLogger.errorPair(TAG, "getParcelableExtraWrapper", null, value);
        return value;

    }

    /**
     * Same type-checked lookup as getParcelableExtraWrapper, applied to a saved Bundle.
     */
    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T getParcelableWrapper(@NonNull Bundle bundle,
                                                                @Nullable String name, @NonNull Class<T> clazz){
        AppLogger.infoArgs(TAG, "getParcelableWrapper", null, bundle, name, clazz);
        T value;
        T tempValue = bundle.getParcelable(name);
        value = ((tempValue != null) && clazz.isInstance(tempValue)) ? tempValue : null;
        AppLogger.errorPair(TAG, "getParcelableWrapper", null, value);
        return value;

    }

    public static void launch(Context context, Intent intent) {
        Intent intentLocal = new Intent (context, CustomTabsAuthActivity.class);
        intentLocal.putExtra(KEY_CUSTOM_TABS_INTENT, intent);
        context.startActivity(intentLocal);
    }

    /**
     * If an instance is already in the task, CLEAR_TOP with SINGLE_TOP clears the browser tab
     * above it and delivers the URI through onNewIntent instead of creating a new activity.
     */
    public static void launchByRedirect(Context context, Uri data){
        Intent intent = new Intent (context, CustomTabsAuthActivity.class);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Brings the existing instance forward with no data. Because its tab has started, onResume
     * sends a cancel and finishes, which closes the tab.
     */
    public static void launchForCloseCustomTabs(Context context) {
        Intent intent = new Intent (context, CustomTabsAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    /**
     * Carries no EXTRA_RESPONSE_URI, so ConnectAuthTask takes its empty-URI failure path.
     */
    private void sendCancel() {
        AppLogger.debug("called.");
        Intent intent = new Intent(ConnectAuthTask.ACTION_CUSTOMTAB_RESULT);
        intent.putExtra(ConnectAuthTask.EXTRA_USER_CANCELED, true);
        LocalBroadcastManager.getInstance(CustomTabsAuthActivity.this).sendBroadcast(intent);
    }
    private void sendURL(String url) {
        AppLogger.debug("called.");

        Intent intent = new Intent(ConnectAuthTask.ACTION_CUSTOMTAB_RESULT);
        intent.putExtra(ConnectAuthTask.EXTRA_RESPONSE_URI, url);
        LocalBroadcastManager.getInstance(CustomTabsAuthActivity.this).sendBroadcast(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            AppLogger.debug("restore");
            mCustomTabsIntent = getParcelableWrapper(savedInstanceState, KEY_CUSTOM_TABS_INTENT, Intent.class);
            mCustomTabsStarted = savedInstanceState.getBoolean(KEY_CUSTOM_TABS_STARTED, false);
        } else {
            Intent data = getIntent();
            if (data != null) {
                mCustomTabsIntent = getParcelableExtraWrapper(data, KEY_CUSTOM_TABS_INTENT, Intent.class);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.debug("called.");
        super.onNewIntent(intent);
        // Replacing the stored Intent lets onResume read the redirect URI through getIntent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        AppLogger.debug("called.");
        super.onResume();

        // Checked first, so a returned URI takes precedence over both starting the tab and
        // cancelling.
        Uri uri = getIntent().getData();
        if(uri != null) {
            // send back url for check finish.
            sendURL(uri.toString());
            finish();
            return;
        }

        // onResume runs again when the user leaves the tab without a redirect, for example by
        // pressing back; this flag separates that case from the first resume.
        if(!mCustomTabsStarted) {
            // start custom tabs.
            if(mCustomTabsIntent == null) {
                // error
                AppLogger.debug("mCustomTabsIntent is null.");
                // error end.
                finish();
                return;
            }
            AppLogger.debug("start custom tabs.");
            startActivity(mCustomTabsIntent);
            mCustomTabsStarted = true;
            return;
        }
        // user cancelled.
        sendCancel();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_CUSTOM_TABS_STARTED, mCustomTabsStarted);
        outState.putParcelable(KEY_CUSTOM_TABS_INTENT, mCustomTabsIntent);
    }
}
