package com.ixvano.android.dpointsdk.datamanager;

import android.content.Context;

import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.task.GifDownloadTaskV2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import session.UserSession;

/**
 * {@link CardDesignMigrator} for the v2 card designs (their own list in the config files and in
 * the stored configuration); it also names the image of the selected design.
 */
public class CardDesignMigratorV2 {
    private static final String V2_DIR = "v2";

    private final DataManager dataManager;

    /** @param dataManager the SDK's stored configuration */
    public CardDesignMigratorV2(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * @param context any context
     * @return one download per v2 design whose image is not stored or has another date
     */
    public List<GifDownloadTaskV2> createDownloadTasks(Context context) {
        List<GifDownloadTaskV2> tasks = new ArrayList<>();
        File dir = new File(dataManager.getCardDesignDir(context), V2_DIR);
        for (CardDesignPreferenceData design : CardDesignMigrator.findUpdatedDesigns(
                CardDesignMigrator.groups(dataManager, true), dataManager.getCardDesignListV2())) {
            tasks.add(new GifDownloadTaskV2(design, dir));
        }
        return tasks;
    }

    /**
     * @param downloaded designs of the downloads (those with a file path finished)
     * @return the stored v2 list with the finished downloads put in
     */
    public List<CardDesignPreferenceData> buildCardDesignList(List<CardDesignPreferenceData> downloaded) {
        return CardDesignMigrator.merge(dataManager.getCardDesignListV2(), downloaded);
    }

    /**
     * @param cardDesignId id of the host app's design
     * @return true when a stored v2 design has that id and no design was taken over before
     */
    public boolean migrate(String cardDesignId) {
        return CardDesignMigrator.select(dataManager, dataManager.getCardDesignListV2(), cardDesignId);
    }

    /**
     * @return file path of the image of the selected v2 design (the session's card design
     *         setting), else of the first stored v2 design; null when none is stored
     */
    public String getImageName() {
        List<CardDesignPreferenceData> list = dataManager.getCardDesignListV2();
        UserSession session = UserSession.getInstance();
        CardDesignPreferenceData selected = session != null
                ? CardDesignMigrator.find(list, session.getCardDesignSetting()) : null;
        if (selected == null && !list.isEmpty()) {
            selected = list.get(0);
        }
        return selected != null ? selected.getFilePath() : null;
    }
}
