package com.ixvano.android.dpointsdk.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.PointInfoJsonModel;

import card.CardStateStore;
import constant.RegistrationKind;
import session.UserSession;
import state.PointStateStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's stored configuration: the common and local store data of the config files, the
 * selected store, the store resource date, and the card design lists with their downloaded
 * images. Downloads land in {@link #getDownloadDir(Context)} and are deleted after use.
 */
public class DataManager {
    private static final String PREFS_NAME = "dpointsdk_data_manager";
    private static final String KEY_INITIAL_SETUP_DONE = "initial_setup_done";
    private static final String KEY_SELECTED_STORE_ID = "selected_store_id";
    private static final String KEY_COMMON_STORE_DATA = "common_store_data";
    private static final String KEY_LOCAL_STORE_DATA = "local_store_data";
    private static final String KEY_RESOURCE_LAST_MODIFIED = "store_resource_last_modified";
    private static final String KEY_CARD_DESIGN_LIST = "card_design_list";
    private static final String KEY_CARD_DESIGN_LIST_V2 = "card_design_list_v2";
    private static final String KEY_CARD_DESIGN_MIGRATED = "card_design_migrated";
    private static final String KEY_POINT = "point";
    private static final String STORE_UNAVAILABLE = "0";
    private static final String DOWNLOAD_DIR = "dpointsdk_download";
    private static final String RESOURCE_DIR = "dpointsdk_store_resource";
    private static final String CARD_DESIGN_DIR = "dpointsdk_card_design";

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private StoreData commonStoreData;
    private StoreData localStoreData;

    /** @param context any context */
    public DataManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** @return true once the one-time store setup ran */
    public boolean isInitialSetupDone() {
        return prefs.getBoolean(KEY_INITIAL_SETUP_DONE, false);
    }

    /** Records that the one-time store setup ran. */
    public void setInitialSetupDone() {
        prefs.edit().putBoolean(KEY_INITIAL_SETUP_DONE, true).apply();
    }

    /** @param storeId the store the host app runs as */
    public void setSelectedStoreId(String storeId) {
        prefs.edit().putString(KEY_SELECTED_STORE_ID, storeId).apply();
    }

    /** @return the store the host app runs as, or null */
    public String getSelectedStoreId() {
        return prefs.getString(KEY_SELECTED_STORE_ID, null);
    }

    /** @return true once both the common and the local store data are stored */
    public boolean isInitialized() {
        return prefs.contains(KEY_COMMON_STORE_DATA) && prefs.contains(KEY_LOCAL_STORE_DATA);
    }

    /**
     * Stores store data of a config file on the first initialization.
     *
     * @param data the store data
     * @param overwrite replace store data already held
     * @param isCommon data of the common (true) or the local (false) file
     */
    public void initializeStoreData(StoreData data, boolean overwrite, boolean isCommon) {
        if (!overwrite && prefs.contains(isCommon ? KEY_COMMON_STORE_DATA : KEY_LOCAL_STORE_DATA)) {
            return;
        }
        updateStoreData(data, isCommon);
    }

    /**
     * Replaces the store data of a config file.
     *
     * @param data the store data
     * @param isCommon data of the common (true) or the local (false) file
     */
    public void updateStoreData(StoreData data, boolean isCommon) {
        prefs.edit().putString(isCommon ? KEY_COMMON_STORE_DATA : KEY_LOCAL_STORE_DATA, gson.toJson(data)).apply();
        if (isCommon) {
            commonStoreData = data;
        } else {
            localStoreData = data;
        }
    }

    /**
     * @param isCommon of the common (true) or the local (false) file
     * @return the stored store data, or null
     */
    public StoreData getStoreData(boolean isCommon) {
        StoreData cached = isCommon ? commonStoreData : localStoreData;
        if (cached != null) {
            return cached;
        }
        String json = prefs.getString(isCommon ? KEY_COMMON_STORE_DATA : KEY_LOCAL_STORE_DATA, null);
        if (json == null) {
            return null;
        }
        try {
            cached = gson.fromJson(json, StoreData.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (isCommon) {
            commonStoreData = cached;
        } else {
            localStoreData = cached;
        }
        return cached;
    }

    /** @return true when the local store data marks the store as unavailable */
    public boolean isSelectedStoreUnavailable() {
        StoreData local = getStoreData(false);
        return local != null && STORE_UNAVAILABLE.equals(local.getStoreAvailable());
    }

    /** @return the date of the downloaded store resource, or null */
    public String getStoreResourceLastModified() {
        return prefs.getString(KEY_RESOURCE_LAST_MODIFIED, null);
    }

    /** @param lastModified the date of the downloaded store resource */
    public void setStoreResourceLastModified(String lastModified) {
        prefs.edit().putString(KEY_RESOURCE_LAST_MODIFIED, lastModified).apply();
    }

    /** Forgets the downloaded store resource. */
    public void clearStoreResourceInfo() {
        prefs.edit().remove(KEY_RESOURCE_LAST_MODIFIED).apply();
    }

    /** @return folder of the downloaded store resource files */
    public File getResourceDir(Context context) {
        return new File(context.getFilesDir(), RESOURCE_DIR);
    }

    /** @return folder of the downloaded card design images */
    public File getCardDesignDir(Context context) {
        return new File(context.getFilesDir(), CARD_DESIGN_DIR);
    }

    /** @return folder the config files are downloaded to */
    public File getDownloadDir(Context context) {
        return new File(context.getCacheDir(), DOWNLOAD_DIR);
    }

    /**
     * Deletes the downloaded config files.
     *
     * @return true when nothing is left
     */
    public boolean deleteFiles(Context context) {
        File[] files = getDownloadDir(context).listFiles();
        boolean deleted = true;
        if (files != null) {
            for (File file : files) {
                deleted &= file.delete();
            }
        }
        return deleted;
    }

    /** @param designs the card designs (with their image files) to keep */
    public void saveCardDesignList(Context context, List<CardDesignPreferenceData> designs) {
        prefs.edit().putString(KEY_CARD_DESIGN_LIST, gson.toJson(designs)).apply();
    }

    /** @param designs the v2 card designs (with their image files) to keep */
    public void saveCardDesignListV2(Context context, List<CardDesignPreferenceData> designs) {
        prefs.edit().putString(KEY_CARD_DESIGN_LIST_V2, gson.toJson(designs)).apply();
    }

    /** @return the stored card designs (empty when none) */
    public List<CardDesignPreferenceData> getCardDesignList() {
        return readDesigns(KEY_CARD_DESIGN_LIST);
    }

    /** @return the stored v2 card designs (empty when none) */
    public List<CardDesignPreferenceData> getCardDesignListV2() {
        return readDesigns(KEY_CARD_DESIGN_LIST_V2);
    }

    private List<CardDesignPreferenceData> readDesigns(String key) {
        String json = prefs.getString(key, null);
        if (json != null) {
            try {
                List<CardDesignPreferenceData> list = gson.fromJson(json,
                        new TypeToken<List<CardDesignPreferenceData>>() { }.getType());
                if (list != null) {
                    return list;
                }
            } catch (JsonParseException e) {
                // fall through: an unreadable list counts as none
            }
        }
        return new ArrayList<>();
    }

    /** Records that the host app's card design was taken over. */
    public void markCardDesignMigrated() {
        prefs.edit().putBoolean(KEY_CARD_DESIGN_MIGRATED, true).apply();
    }

    /** @return true once the host app's card design was taken over */
    public boolean isCardDesignMigrated() {
        return prefs.getBoolean(KEY_CARD_DESIGN_MIGRATED, false);
    }

    /** Drops the store data read into memory; it is read again when next asked for. */
    public void release() {
        commonStoreData = null;
        localStoreData = null;
    }

    /**
     * @return the point balance to show: the total of the last downloaded point information, else
     *         the one set by {@link #setPoint(String)}, else null
     */
    public String getPoint() {
        final String saved = PointStateStore.getSavedPointInfo();
        if (saved != null) {
            try {
                final PointInfoJsonModel model = gson.fromJson(saved, PointInfoJsonModel.class);
                if (model != null && model.getPointInfo() != null && model.getPointInfo().getDPointInfo() != null
                        && model.getPointInfo().getDPointInfo().getTotalDPoint() != null) {
                    return model.getPointInfo().getDPointInfo().getTotalDPoint();
                }
            } catch (JsonParseException e) {
                // an unreadable download counts as none
            }
        }
        return prefs.getString(KEY_POINT, null);
    }

    /** @return whether a point balance is there to show */
    public boolean hasPoint() {
        return getPoint() != null;
    }

    /** @param point the point balance shown until a point information is downloaded */
    public void setPoint(String point) {
        prefs.edit().putString(KEY_POINT, point).apply();
    }

    private CardStateStore cardStateStore() {
        final UserSession session = UserSession.getInstance();
        return session != null ? session.getCardStateStore() : new CardStateStore(context);
    }

    /**
     * @param legacy true for the club number of the former club
     * @return the club number of the user
     */
    public String getClubNumber(boolean legacy) {
        return cardStateStore().getClubNumber(legacy);
    }

    /** @return the club number the card was shown for last */
    public String getSavedClubNumber() {
        return cardStateStore().getSavedClubNumber();
    }

    /** @return whether the held card is the online card (a registered card number is held) */
    public boolean isOnlineCard() {
        final CardStateStore store = cardStateStore();
        return store.getCardNumber() != null && RegistrationKind.REGISTERED.getCode().equals(store.getCardNoKind());
    }
}
