package com.ixvano.android.dpointsdk.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.task.GifDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import session.UserSession;

/**
 * Keeps the card designs of the config files up to date: finds the designs whose image is new or
 * changed ({@link #createDownloadTasks}), merges the downloaded ones into the stored list
 * ({@link #buildCardDesignList}) and takes over the design the host app had selected
 * ({@link #migrate}).
 */
public class CardDesignMigrator {

    private final DataManager dataManager;

    /** @param dataManager the SDK's stored configuration */
    public CardDesignMigrator(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * @param context any context
     * @return one download per design whose image is not stored or has another date
     */
    public List<GifDownloadTask> createDownloadTasks(Context context) {
        List<GifDownloadTask> tasks = new ArrayList<>();
        File dir = dataManager.getCardDesignDir(context);
        for (CardDesignPreferenceData design : findUpdatedDesigns(groups(dataManager, false), dataManager.getCardDesignList())) {
            tasks.add(new GifDownloadTask(design, dir));
        }
        return tasks;
    }

    /**
     * @param downloaded designs of the downloads (those with a file path finished)
     * @return the stored list with the finished downloads put in
     */
    public List<CardDesignPreferenceData> buildCardDesignList(List<CardDesignPreferenceData> downloaded) {
        return merge(dataManager.getCardDesignList(), downloaded);
    }

    /**
     * Takes over the design the host app had selected, once.
     *
     * @param cardDesignId id of the host app's design
     * @return true when a stored design has that id and it was not taken over before; it then
     *         becomes the session's card design setting
     */
    public boolean migrate(String cardDesignId) {
        return select(dataManager, dataManager.getCardDesignList(), cardDesignId);
    }

    static boolean select(DataManager dataManager, List<CardDesignPreferenceData> list, String cardDesignId) {
        if (dataManager.isCardDesignMigrated() || find(list, cardDesignId) == null) {
            return false;
        }
        UserSession session = UserSession.getInstance();
        return session == null || session.restoreCardDesignSetting(cardDesignId);
    }

    static List<CardDesignGroupData> groups(DataManager dataManager, boolean v2) {
        List<CardDesignGroupData> groups = new ArrayList<>();
        for (boolean common : new boolean[]{true, false}) {
            StoreData data = dataManager.getStoreData(common);
            List<CardDesignGroupData> list = data == null ? null
                    : v2 ? data.getV2CardDesignGroupDataList() : data.getCardDesignGroupDataList();
            if (list != null) {
                groups.addAll(list);
            }
        }
        return groups;
    }

    static List<CardDesignPreferenceData> findUpdatedDesigns(List<CardDesignGroupData> groups,
                                                             List<CardDesignPreferenceData> stored) {
        List<CardDesignPreferenceData> updated = new ArrayList<>();
        for (CardDesignGroupData group : groups) {
            if (group == null || !group.isValid() || group.getCardDesignDataList() == null) {
                continue;
            }
            for (BaseCardDesignData design : group.getCardDesignDataList()) {
                if (design == null || !design.isValid() || !design.isAvailable()) {
                    continue;
                }
                CardDesignPreferenceData held = find(stored, design.getId());
                if (held != null && !TextUtils.isEmpty(held.getFilePath()) && new File(held.getFilePath()).isFile()
                        && TextUtils.equals(held.getLastModifiedDate(), design.getLastModifiedDate())) {
                    continue;
                }
                CardDesignPreferenceData data = new CardDesignPreferenceData(design);
                data.setGroupId(group.getGroupId());
                updated.add(data);
            }
        }
        return updated;
    }

    static List<CardDesignPreferenceData> merge(List<CardDesignPreferenceData> stored,
                                                List<CardDesignPreferenceData> downloaded) {
        Map<String, CardDesignPreferenceData> byId = new LinkedHashMap<>();
        for (CardDesignPreferenceData data : stored) {
            byId.put(data.getId(), data);
        }
        for (CardDesignPreferenceData data : downloaded) {
            if (!TextUtils.isEmpty(data.getFilePath())) {
                byId.put(data.getId(), data);
            }
        }
        return new ArrayList<>(byId.values());
    }

    static CardDesignPreferenceData find(List<CardDesignPreferenceData> list, String id) {
        for (CardDesignPreferenceData data : list) {
            if (TextUtils.equals(data.getId(), id)) {
                return data;
            }
        }
        return null;
    }
}
