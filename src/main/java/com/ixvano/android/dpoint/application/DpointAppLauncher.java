package com.ixvano.android.dpoint.application;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvano.android.dpoint.backup.CloudBackupService;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.localinterface.DpointLauncherInterface;

import java.util.List;

/**
 * The app's launcher for the points SDK: the SDK opens the app's screens through it. Links open as
 * the app's link handling ({@link SchemeHandler}) opens them: http(s) in the in-app web view, the
 * app's own links on the top screen. The cloud update is the app's {@link CloudBackupService}.
 */
public class DpointAppLauncher implements DpointLauncherInterface {

    private final Context context;

    /**
     * @param context any context of the app
     */
    public DpointAppLauncher(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Opens the page (a link of the app) on the app's screens; its custom dimensions are set for
     * the hits the screen sends.
     */
    @Override
    public void showDpointSpecificScreen(final String pageId, final String pageClass,
                                         final String targetStage, final List<CustomDimensionData> customDimens) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (customDimens != null && DocomoApplication.getInstance() != null) {
            for (final CustomDimensionData data : customDimens) {
                DocomoApplication.getInstance().setCustomDimension(data);
            }
        }
        final Intent intent = SchemeHandler.createIntent(context, pageId, -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @return the app's screen for the URL (see {@link SchemeHandler#createIntent}), or null
     *         without a URL
     */
    @Override
    public Intent getWebViewIntent(final Context context, final boolean isTest, final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return SchemeHandler.createIntent(context, url, -1);
    }

    /**
     * @return the intent that starts the app's cloud backup
     */
    @Override
    public Intent getCloudUpdateServiceIntent(final Context context) {
        return new Intent(context, CloudBackupService.class);
    }

    /**
     * @return true for an http(s) link that the app does not hand to the external browser
     */
    @Override
    public boolean canOpenInternalWebView(final String link) {
        if (link == null || !(link.startsWith("https://") || link.startsWith("http://"))) {
            return false;
        }
        final DocomoApplication app = DocomoApplication.getInstance();
        return app == null || !app.isExternalBrowserUrl(link, false);
    }
}
