package com.ixvano.android.dpointsdk.setup;

import android.content.Context;

import com.ixvano.android.dpointsdk.datamanager.DataManager;

import java.io.File;

import session.UserSession;

/**
 * One-time setup of the SDK's store configuration on the first initialization: the store the
 * host app runs as becomes the selected store, and the folders of the downloads are made.
 */
public class InitialStoreSetup {

    private final Context context;
    private final DataManager dataManager;

    /**
     * @param context any context
     * @param dataManager the SDK's stored configuration
     */
    public InitialStoreSetup(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    /** Runs the setup. */
    public void execute() {
        UserSession session = UserSession.getInstance();
        if (session != null) {
            dataManager.setSelectedStoreId(session.getStoreId());
        }
        for (File dir : new File[]{dataManager.getDownloadDir(context), dataManager.getResourceDir(context),
                dataManager.getCardDesignDir(context)}) {
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
    }
}
