package util;

import android.content.Context;

import com.ixvano.android.dpoint.json.model.TargetRecommendContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-memory cache of the app-launch modal contents of the last target recommend download, with a
 * preference flag that records that it was updated.
 */
public final class TargetRecommendCache {

    /** Preference file. */
    public static final String PREFS = "target_recommend_cache";
    /** Key of the updated flag. */
    public static final String KEY_UPDATED = "target_recommend_cache_updated";

    private static final TargetRecommendCache INSTANCE = new TargetRecommendCache();

    private List<TargetRecommendContent> mContents = Collections.emptyList();

    private TargetRecommendCache() {
    }

    /**
     * @return the cache
     */
    public static TargetRecommendCache getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cached contents.
     *
     * @param contents the contents (copied)
     */
    public synchronized void setTargetRecommendContents(final List<TargetRecommendContent> contents) {
        mContents = contents != null ? new ArrayList<>(contents) : Collections.<TargetRecommendContent>emptyList();
    }

    /**
     * Stores the updated flag.
     *
     * @param context any context
     * @param updated true when new contents were cached
     */
    public static void setUpdated(final Context context, final boolean updated) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPDATED, updated).apply();
    }
}
