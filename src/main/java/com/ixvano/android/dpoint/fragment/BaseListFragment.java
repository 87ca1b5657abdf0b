package com.ixvano.android.dpoint.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.manager.BaseManager;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * Base of the list screens whose data a {@link BaseManager} loads: the data is loaded each time
 * the screen shows and the manager says a load is needed, and again on pull to refresh. The
 * view's state is kept while the fragment has no view (back stack) and handed back when the view
 * is made again.
 */
public abstract class BaseListFragment extends AnalyticsFragment implements BaseManager.ManagerCallback {

    private static final String KEY_VIEW_STATE = "base_list_view_state";

    /** The pull-to-refresh layout of the list, set by the subclass. */
    SwipeRefreshLayout refreshLayout;
    /** The manager that loads the list data. */
    BaseManager manager;
    /** State of the last view, kept from onDestroyView until the next view is made. */
    private Bundle recycleSavedInstanceState;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        setAnalyticsScreen(getAnalyticsScreen());
        if (manager == null) {
            manager = createManager(context);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState, recycleSavedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recycleSavedInstanceState != null) {
            onViewStateRestored(view, recycleSavedInstanceState);
            recycleSavedInstanceState = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onShown(false);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown(true);
        }
    }

    @Override
    public void onDestroyView() {
        final View view = getView();
        if (view != null) {
            final SparseArray<Parcelable> state = new SparseArray<>();
            view.saveHierarchyState(state);
            recycleSavedInstanceState = new Bundle();
            recycleSavedInstanceState.putSparseParcelableArray(KEY_VIEW_STATE, state);
        }
        refreshLayout = null;
        super.onDestroyView();
    }

    /**
     * Loads the list again from its source (pull to refresh).
     */
    void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        DocomoApplication.getInstance().sendAnalytics(
                new AnalyticsInfo(getScreenName(), AnalyticsAction.UPDATE.getValue(), null));
        manager.load();
    }

    private void onShown(final boolean parentVisibilityChanged) {
        clearPinningTouch(parentVisibilityChanged);
        if (shouldLoadData(parentVisibilityChanged)) {
            manager.load();
        }
    }

    /**
     * Makes the view.
     *
     * @param recycleSavedInstanceState state of the fragment's previous view, or null
     */
    @Nullable
    abstract View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState, @Nullable Bundle recycleSavedInstanceState);

    /**
     * Gives a new view the state of the fragment's previous view; by default the view hierarchy
     * state.
     *
     * @param view           the new view
     * @param scrollPosition the kept state
     */
    void onViewStateRestored(@NonNull final View view, @NonNull final Bundle scrollPosition) {
        final SparseArray<Parcelable> state = scrollPosition.getSparseParcelableArray(KEY_VIEW_STATE);
        if (state != null) {
            view.restoreHierarchyState(state);
        }
    }

    /** Scrolls the list to its top. */
    public abstract void scrollToTop();

    /** @return the screen the fragment is tracked as, or null */
    @Nullable
    abstract AnalyticsScreen getAnalyticsScreen();

    /** @return the manager that loads the list data */
    @NonNull
    abstract BaseManager createManager(@NonNull Context context);

    /**
     * @param parentVisibilityChanged true when the screen shows again because its parent did
     * @return whether to load the data now
     */
    abstract boolean shouldLoadData(boolean parentVisibilityChanged);

    /** @return the screen name of the analytics events of the list */
    @NonNull
    abstract String getScreenName();

    /**
     * Ends a pin gesture in progress when the screen shows.
     *
     * @param parentVisibilityChanged true when the screen shows again because its parent did
     * @return the number of rows still pinned
     */
    abstract int clearPinningTouch(boolean parentVisibilityChanged);
}
