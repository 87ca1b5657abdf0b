/*
 * Shows the available contents as a two-column grid fed by the view model's LiveData, with
 * pull-to-refresh and deep-link navigation on tap. A swipe queues a JSON download job and arms a
 * five-second timer that stops the spinner if no data arrives. Each LiveData update is diffed into
 * the adapter and cancels that timer. Loading is stopped in onStop, and the timer is cancelled
 * again when the view is destroyed.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.adapter.AccumulateContentsAdapter;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.diff.DiffCalculator;
import com.ixvano.android.dpoint.json.model.sub.AccumulateContentInfo;
import com.ixvano.android.dpoint.navigation.deeplink.handler.DeepLinkHandler;
import com.ixvano.android.dpoint.service.JsonDownloadService;
import com.ixvano.android.dpoint.view.CommonSwipeRefreshLayout;
import com.ixvano.android.dpoint.viewmodel.AccumulateContentsViewModel;
import com.ixvano.android.dpoint.widget.recyclerview.holder.ClickableItemHolder;
import com.ixvano.android.dpoint.widget.recyclerview.item.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 利用できるコンテンツ表示
 */
public class AccumulateContentsFragment extends AnalyticsFragment implements CommonSwipeRefreshLayout.RefreshListener, Observer<List<AccumulateContentInfo>>, ClickableItemHolder.ItemClickListener<RecyclerItem> {
    /** レイアウト */
    private CommonSwipeRefreshLayout refreshLayout;
    /** ビューモデル */
    private AccumulateContentsViewModel contentsViewModel;
    /**
     * The handler and task are non-null only while a refresh timeout is pending;
     * cancelRefreshTimeout nulls both.
     */
    private Handler timeoutHandler;
    private Runnable timeoutTask;

    /**
     *  リフレッシュタイムアウト設定
     */
    private void startRefreshTimeout() {
        // The task clears the spinner only if it is still showing, so an update that already ended
        // the refresh makes it a no-op.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
        timeoutHandler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the view is touched on the UI thread after 5000 ms.
        timeoutHandler.postDelayed(timeoutTask, 5000L);
    }

    /**
     *  リフレッシュタイムアウト解除
     */
    private void cancelRefreshTimeout() {
        if (timeoutHandler != null && timeoutTask != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
            timeoutTask = null;
        }
        // Stops the spinner even when no timeout was pending, for example on the first LiveData
        // delivery or in onDestroyView.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onChanged(final List<AccumulateContentInfo> accumulateContentInfos) {
        // A null update is treated as an empty list, so the diff removes every displayed item
        // rather than leaving stale ones.
        final List<AccumulateContentInfo> newContents = accumulateContentInfos == null ? new ArrayList<AccumulateContentInfo>() : accumulateContentInfos;
        final RecyclerView contentRecyclerView = getView().findViewById(R.id.rv_accumulate_contents);
        // The diff is applied only when the grid holds the adapter set in onCreateView.
        if (contentRecyclerView.getAdapter() instanceof AccumulateContentsAdapter) {
            final AccumulateContentsAdapter adapter = (AccumulateContentsAdapter) contentRecyclerView.getAdapter();
            adapter.applyDiff(new DiffCalculator(adapter, newContents).calculate());
        }
        // Arriving data ends the refresh early, so the five-second fallback only matters when no
        // update comes.
        cancelRefreshTimeout();
    }

    @Override
    public void onItemClick(final View v, final RecyclerItem item) {
        final DeepLinkHandler deepLinkHandler = new DeepLinkHandler(item.getLinkUrl(), this);
        // The label is derived per item for this screen, so analytics can tell which content was
        // tapped.
        deepLinkHandler.setAnalyticsLabel(item.getAnalyticsLabel(AnalyticsScreen.ACCUMULATE_CONTENTS.getValue()));
        deepLinkHandler.setLinkOption(item.getLinkOption());
        deepLinkHandler.build().start();
    }

    @Override
    public void onRefresh() {
        if (getContext() == null) {
            return;
        }

        // 非同期でファイルを取得
        refreshLayout.setRefreshing(true);
        final Intent intent = new Intent(getContext(), JsonDownloadService.class);
        JsonDownloadService.enqueueJsonDownloadWork(getContext(), false);
        startRefreshTimeout();

        // 計測イベントの設定
        final AnalyticsInfo event = new AnalyticsInfo(AnalyticsScreen.ACCUMULATE_CONTENTS.getValue(), AnalyticsAction.UPDATE.getValue(), null);
        DocomoApplication.getInstance().sendAnalytics(event);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        setAnalyticsScreen(AnalyticsScreen.ACCUMULATE_CONTENTS);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        contentsViewModel = viewModelProvider.get(AccumulateContentsViewModel.class);
        // The fragment itself is the lifecycle owner, so updates are observed from onCreate onward
        // rather than per view; onChanged then relies on the view existing.
        contentsViewModel.getLiveData().observe(this, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // レイアウトを取得
        final View layout = inflater.inflate(R.layout.fragment_accumulate_contents, container, false);
        refreshLayout = (CommonSwipeRefreshLayout) layout.findViewById(R.id.sr_accumulate_contents);
        refreshLayout.setCustomRefreshListener(this);
        final RecyclerView contentRecyclerView = (RecyclerView) layout.findViewById(R.id.rv_accumulate_contents);

        // レイアウトにアダプター、デコレーションを設定
        final AccumulateContentsAdapter adapter = new AccumulateContentsAdapter(this);
        // The adapter's span count matches the two grid columns, and its lookup decides how many
        // columns each item fills.
        adapter.setSpanCount(2);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        contentRecyclerView.setAdapter(adapter);
        contentRecyclerView.setLayoutManager(layoutManager);
        contentRecyclerView.addItemDecoration(adapter.getItemDecoration());

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending timeout so it cannot run against a view that is being torn down.
        cancelRefreshTimeout();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Loading stops whenever the screen leaves the foreground, and a swipe is needed to load
        // again.
        contentsViewModel.stopLoading();
    }
}
