package com.ixvano.android.dpoint.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.ixvano.android.dpoint.enumerate.SearchOrder;
import com.ixvano.android.dpoint.enumerate.StoreTab;

import java.util.List;

import search.StoreSearcher;
import store.StoreSearchResultItem;

/**
 * Searches the stores that have coupons in the background (a loader of the screen's
 * {@link LoaderManager}, running a {@link StoreSearcher} over real and online stores) and tells
 * the listener when the results are in.
 */
public class StoreSearchManager {

    /** Told when a search has finished. */
    public interface Listener {
        /** New results are ready ({@link #getResults}). */
        void onUpdate();
    }

    private static final int LOADER_ID = 0x5e4c;
    private static final String ARG_ORDER = "arg_order";
    private static final String ARG_KEYWORD = "arg_keyword";
    /** Store kinds searched: real and online stores. */
    private static final String STORE_KINDS = "1,2";

    private final Context context;
    private LoaderManager loaderManager;
    private Listener listener;
    private SearchOrder resultOrder;
    private List<StoreSearchResultItem> results;

    /**
     * @param activity      the screen searching
     * @param loaderManager the screen's loader manager
     */
    public StoreSearchManager(final Activity activity, final LoaderManager loaderManager) {
        this.context = activity.getApplicationContext();
        this.loaderManager = loaderManager;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts a search, replacing one still running.
     *
     * @param order   the order ({@link SearchOrder} value)
     * @param keyword the search text
     */
    public void search(final int order, final String keyword) {
        if (loaderManager == null) {
            return;
        }
        final Bundle args = new Bundle();
        args.putInt(ARG_ORDER, order);
        args.putString(ARG_KEYWORD, keyword);
        loaderManager.restartLoader(LOADER_ID, args, callbacks);
    }

    /**
     * @param order    the order of the results
     * @param category the store category, 0 for all (the search covers all categories)
     * @return the results of the last search, or null when it found nothing, has not finished or
     * was made in another order or category
     */
    @Nullable
    public List<StoreSearchResultItem> getResults(final SearchOrder order, final int category) {
        if (results == null || results.isEmpty() || order != resultOrder || category != 0) {
            return null;
        }
        return results;
    }

    /**
     * Stops the search and drops the listener (the screen is going away).
     */
    public void release() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
            loaderManager = null;
        }
        listener = null;
    }

    private final LoaderManager.LoaderCallbacks<List<StoreSearchResultItem>> callbacks =
            new LoaderManager.LoaderCallbacks<List<StoreSearchResultItem>>() {
                @NonNull
                @Override
                public Loader<List<StoreSearchResultItem>> onCreateLoader(final int id, @Nullable final Bundle args) {
                    final SearchOrder order = SearchOrder.fromValue(args != null ? args.getInt(ARG_ORDER) : null);
                    final String keyword = args != null ? args.getString(ARG_KEYWORD) : null;
                    return new SearchLoader(context, order, keyword);
                }

                @Override
                public void onLoadFinished(@NonNull final Loader<List<StoreSearchResultItem>> loader, final List<StoreSearchResultItem> data) {
                    resultOrder = ((SearchLoader) loader).order;
                    results = data;
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }

                @Override
                public void onLoaderReset(@NonNull final Loader<List<StoreSearchResultItem>> loader) {
                    results = null;
                }
            };

    /** Runs one search on a background thread. */
    private static final class SearchLoader extends AsyncTaskLoader<List<StoreSearchResultItem>> {
        private final SearchOrder order;
        private final String keyword;

        SearchLoader(final Context context, final SearchOrder order, final String keyword) {
            super(context);
            this.order = order;
            this.keyword = keyword;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public List<StoreSearchResultItem> loadInBackground() {
            return new StoreSearcher(getContext(), STORE_KINDS, StoreTab.COUPON.getValue()).search(order, 0, keyword);
        }
    }
}
