/*
 * Connects to a browser's Custom Tabs service and builds an intent that opens a URI in a custom
 * tab of that browser. The constructor picks the first listed package that handles both a VIEW
 * intent and the Custom Tabs service. bindCustomTabService starts the connection; its callback
 * stores the client and releases a one-shot latch. getCustomTabsClient waits up to one second on
 * that latch, and getCustomTabsIntent uses the client to open a session, prefetch the URI and
 * build the intent. Calling getCustomTabsIntent without a prior bind makes it wait the full second
 * and return null.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import app.util.AppLogger;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class CustomTabsCtrl {
    private CustomTabsServiceConnection mConnection;
    private final Context mContext;
    private final AtomicReference<CustomTabsClient> mCustomTabsClient;
    /**
     * Starts at count one and is counted down on connect, on disconnect and on every bind path
     * that fails; once it reaches zero it stays there, so later waits return at once.
     */
    private final CountDownLatch mLatch;
    /**
     * Null when no listed browser supports Custom Tabs; binding is then skipped and
     * getCustomTabsIntent returns null.
     */
    private final String mBrowserPackage;

    public CustomTabsCtrl(final Context context) {
        mContext = context;
        mCustomTabsClient = new AtomicReference<>();
        mLatch = new CountDownLatch(1);
        mBrowserPackage = getCustomTabsPackageName(context);
    }

    public synchronized boolean bindCustomTabService() {
        AppLogger.debug ("called.");
        // Binds at most once per mConnection; true only means the bind request was accepted, since
        // the client arrives later through the callback.
        if(mConnection == null && mContext != null && mBrowserPackage != null) {
            mConnection = new CustomTabsServiceConnection() {
                @Override
                public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                    AppLogger.debug ("called.");
                    // Asks the browser to warm up before the client is published, so a caller
                    // released by the latch gets an already warmed client.
                    client.warmup(0L);
                    mCustomTabsClient.set(client);
                    mLatch.countDown();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    AppLogger.debug ("called.");
                    mCustomTabsClient.set(null);
                    mLatch.countDown();
                }
            };

            if (!CustomTabsClient.bindCustomTabsService(mContext, mBrowserPackage, mConnection)) {
                AppLogger.debug ("failed to bind.");
                mLatch.countDown();
                return false;
            }
            return true;
        }
        AppLogger.debug ("return false.");
        // Counts down here as well so a caller of getCustomTabsClient is not held for the whole
        // second when no bind happened.
        mLatch.countDown();
        return false;
    }

    public CustomTabsClient getCustomTabsClient() {
        try {
            // The boolean result of await is ignored; after a one-second timeout the method just
            // returns whatever client is stored, which is still null if the connection has not
            // arrived.
            mLatch.await(1, TimeUnit.SECONDS);
        } catch (final InterruptedException e) {
            // Releases the latch on interrupt so later callers do not block again.
            mLatch.countDown();
        }
        return mCustomTabsClient.get();
    }

    public Intent getCustomTabsIntent(final Uri uri) {
        if(TextUtils.isEmpty(mBrowserPackage)) {
            AppLogger.debug("browser package is empty.");
            return null;
        }
        CustomTabsClient client = getCustomTabsClient();
        if(client == null) {
            AppLogger.debug("client is null.");
            return null;
        }
        CustomTabsSession session = client.newSession(new CustomTabsCallback());
        // newSession can return null, for example when the browser side rejects the session, so
        // there is no intent in that case.
        if(session == null) {
            AppLogger.debug("session is null.");
            return null;
        }
        // Hints the browser to preload the URI; the null bundle and list mean no extra parameters
        // or alternative URLs.
        session.mayLaunchUrl(uri, null, null);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
        Intent intent = customTabsIntent.intent;  //the intent used to open the custom tab
        // Pins the intent to the bound browser so the URI opens in the same package that served
        // the session, not in the user's default handler.
        intent.setPackage(mBrowserPackage);
        intent.setData(uri);
        return intent;
    }

    public String getCustomTabsPackageName(final Context context) {
        final String[] BROWSERS = new String [] {
                "com.android.chrome",
                "com.chrome.beta",
                "com.chrome.dev",
                "com.google.android.apps.chrome",
        };

        PackageManager pkgManager = context.getPackageManager();

        for (String browser: BROWSERS) {
            // The fixed http URI only probes whether the package can handle web VIEW intents; it
            // is never opened.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
            intent.setPackage(browser);
            ResolveInfo info;
            // API 33 and later use the ResolveInfoFlags overload; older releases use the int-flag
            // version with the same zero flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                info = pkgManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(0));
            } else {
                info = pkgManager.resolveActivity(intent, 0);
            }
            if (info == null) {
                continue;
            }
            // Standard action of the Custom Tabs service; a package must resolve it as well as the
            // VIEW intent to be chosen.
            Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(browser);
            ResolveInfo serviceInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                serviceInfo = pkgManager.resolveService(serviceIntent, PackageManager.ResolveInfoFlags.of(0));
            } else {
                serviceInfo = pkgManager.resolveService(serviceIntent, 0);
            }
            if (serviceInfo != null) {
                return browser;
            }
        }
        return null;
    }

    public synchronized void unbindCustomTabService() {
        AppLogger.debug ("called.");
        if(mConnection != null && mContext != null) {
            mContext.unbindService(mConnection);
            // mConnection is not cleared here, so later bindCustomTabService calls fall to the
            // return-false path.
            mCustomTabsClient.set(null);
        }
    }

}
