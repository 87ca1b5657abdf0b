package com.ixvano.android.dpoint.helper;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.JsonDownloadService;

/**
 * Checks the app's downloaded data for updates: the JSON data download compares the server's
 * files with the stored ones and takes only what changed.
 */
public final class UpdateManager {

    private static UpdateManager instance;

    private UpdateManager() {
    }

    /** @return the manager of the process */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Starts the update check of the JSON data (not a home-screen start).
     */
    public void checkUpdate() {
        final DocomoApplication application = DocomoApplication.getInstance();
        if (application == null) {
            return;
        }
        JsonDownloadService.enqueueJsonDownloadWork(application, false);
    }
}
