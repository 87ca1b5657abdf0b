/*
 * Shows the campaign list in a RecyclerView under a swipe-to-refresh layout, fed by a view model
 * whose page data arrives in onChanged. A swipe shows the spinner, asks the points SDK to log in
 * asynchronously, logs an analytics update event and starts a five-second timeout that clears the
 * spinner if no data arrives first. Each data delivery cancels that timeout and passes the
 * campaigns and the view model's list state to the adapter. A point-update listener is registered
 * with the SDK on attach and removed on detach. When a notice arrives and the club number is
 * unchanged, the target recommendation download service is started.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.adapter.CampaignListAdapter;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.viewmodel.CampaignListViewModel;
import com.ixvano.android.dpoint.data.CampaignListFilterData;
import com.ixvano.android.dpoint.enumerate.FilterTabType;
import com.ixvano.android.dpoint.json.model.CampaignJsonModel.Campaign;
import com.ixvano.android.dpoint.service.TargetRecommendDownloadService;
import com.ixvano.android.dpointsdk.localinterface.NotifySdkInterface;

import java.util.List;

/**
 * キャンペーン一覧画面
 */
public class CampaignListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Observer<List<Campaign>> {
    /**
     * Set in onCreateView; cancelRefreshTimeout clears it without a null check, so that method
     * must only run once the view exists.
     */
    private SwipeRefreshLayout refreshLayout;
    private CampaignListViewModel viewModel;
    /**
     * This and refreshTimeoutRunnable are non-null only while a timeout is pending;
     * cancelRefreshTimeout resets both together.
     */
    private Handler handler;
    private Runnable refreshTimeoutRunnable;

    /**
     * Club number last read from the SDK, first at registration and then on each notice; the
     * receiver compares against it.
     */
    private String clubNumber;

    /**
     * ポイント獲得関連の通信自にブロードキャストするレシーバー
     **/
    private final BroadcastReceiver pointUpdateReceiver = new BroadcastReceiver() {
        // Keeps the old number and re-reads it only if the SDK is initialized, so with no SDK the
        // two always match. Example: stored "A" and SDK "A" starts the download; SDK "B" stores
        // "B" and starts nothing until a later notice also reads "B".
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String oldClubNumber = clubNumber;
            if (DocomoApplication.getInstance().isSdkInitialized()) {
                clubNumber = DocomoApplication.getInstance().getSdkContext().getDpointClubNumber();
            }
            if (TextUtils.equals(oldClubNumber, clubNumber)) {
                context.startService(new Intent(CampaignListFragment.this.getContext(), TargetRecommendDownloadService.class));
            }
        }
    };

    /**
     * The points SDK notifies through {@link NotifySdkInterface}; this hands its notices to
     * {@link #pointUpdateReceiver}.
     */
    private final NotifySdkInterface pointUpdateNotify = new NotifySdkInterface() {
        // Lets one handler serve both the SDK callback and the broadcast receiver.
        @Override
        public void onReceiveNotify(final Context context, final Intent intent) {
            pointUpdateReceiver.onReceive(context, intent);
        }
    };

    /**
     * @param args the campaign extras ({@code key.campaign.view.kind}, {@code .filter}, {@code .sort},
     *             {@code .entry})
     * @return the list screen with these arguments
     */
    public static CampaignListFragment newInstance(final Bundle args) {
        final CampaignListFragment fragment = new CampaignListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param viewKind one-based tab number of a campaign link ({@code view_kind}); null or invalid
     *                 gives the in-session tab
     * @return the tab name appended to the analytics screen name (e.g. "InSession"), or "" when
     * not attached
     */
    public String getViewKindLabel(final String viewKind) {
        // Also returns "" when no tab title matches the resolved label.
        final FilterTabType tab = resolveTab(viewKind);
        return tab != null ? tab.getName(getContext()) : "";
    }

    /**
     * @return the analytics key of the shown tab (the label of the {@code key.campaign.view.kind}
     * argument)
     */
    public String getAnalyticsKey() {
        return getViewKindLabel(getViewKindArgument());
    }

    /**
     * Null when the fragment has no arguments or the key is absent; resolveTab then resolves it
     * through CampaignListFilterData like any invalid value.
     */
    private String getViewKindArgument() {
        final Bundle args = getArguments();
        return args != null ? args.getString("key.campaign.view.kind") : null;
    }

    /** The tab a view kind opens, as {@link CampaignListFilterData#resolveTabLabel} resolves it; null when not attached. */
    private FilterTabType resolveTab(final String viewKind) {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        final String title = CampaignListFilterData.resolveTabLabel(viewKind, context);
        // Matches on localized titles, so the first enum constant in declaration order whose title
        // equals the label wins; none matching gives null.
        for (final FilterTabType type : FilterTabType.values()) {
            if (type.getTitle(context).equals(title)) {
                return type;
            }
        }
        return null;
    }

    /**
     * @return whether a dialog shown by this screen is open
     */
    public boolean isDialogShowing() {
        // A fragment that is not added has no usable child fragment manager.
        if (!isAdded()) {
            return false;
        }
        // Only dialogs shown through this fragment's child manager are seen, not ones on the
        // activity's manager.
        for (final Fragment child : getChildFragmentManager().getFragments()) {
            // getDialog() is null before the dialog is created or after it is torn down, so both
            // checks are needed before isShowing().
            if (child instanceof DialogFragment && ((DialogFragment) child).getDialog() != null
                    && ((DialogFragment) child).getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the overflow menu of the host screen's toolbar is open
     */
    public boolean isMenuShowing() {
        if (getActivity() == null) {
            return false;
        }
        // False if the host layout has no view with this id or it is not an AppCompat Toolbar.
        final View toolbar = getActivity().findViewById(R.id.toolbar);
        return toolbar instanceof Toolbar && ((Toolbar) toolbar).isOverflowMenuShowing();
    }

    /**
     * 新着ポイント数が更新した際にブロードキャストを受け取るレシーバー登録
     */
    private void registerPointUpdateReceiver() {
        if (getContext() == null) {
            return;
        }
        // Without an initialized SDK nothing is registered and clubNumber keeps its previous
        // value, null on first attach.
        if (DocomoApplication.getInstance().isSdkInitialized()) {
            // 新着ポイントの受信登録を行う
            DocomoApplication.getInstance().getSdkContext().registerPointUpdateReceiver(pointUpdateNotify);
            // Records the baseline so the first notice compares against the number at registration
            // time.
            clubNumber = DocomoApplication.getInstance().getSdkContext().getDpointClubNumber();
        }
    }

    /**
     * Replaces any earlier handler and runnable with new ones bound to the calling thread's
     * looper.
     */
    private void startRefreshTimeout() {
        refreshTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
        handler = new Handler();
        // 5000 ms: if onChanged has not cancelled by then, the spinner is switched off so it does
        // not spin forever.
        handler.postDelayed(refreshTimeoutRunnable, 5000);
    }

    private void cancelRefreshTimeout() {
        if (handler != null && refreshTimeoutRunnable != null) {
            handler.removeCallbacks(refreshTimeoutRunnable);
            handler = null;
            refreshTimeoutRunnable = null;
        }
        // Runs even when no timeout was pending, so every data delivery and view teardown clears
        // the spinner.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 新着ポイント数が更新した際にブロードキャストを受け取るレシーバー登録解除
     */
    private void unregisterPointUpdateReceiver() {
        // Mirrors registerPointUpdateReceiver; skipped when detached or the SDK is not
        // initialized.
        if (getContext() == null){
            return;
        }
        if (DocomoApplication.getInstance().isSdkInitialized()) {
            // 新着ポイントの受信登録解除を行う
            DocomoApplication.getInstance().getSdkContext().unregisterPointUpdateReceiver(pointUpdateNotify);
        }
    }

    /**
     * The spinner ends either when the view model delivers data to onChanged or when the timeout
     * fires.
     */
    @Override
    public void onRefresh() {
        if (getContext() == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
        if (DocomoApplication.getInstance().isSdkInitialized()) {
            DocomoApplication.getInstance().getSdkContext().loginAsync();
        }
        startRefreshTimeout();
        // 画面の再読み込みを行うこと
        DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(AnalyticsScreen.CAMPAIGN_LIST.getValue(), AnalyticsAction.UPDATE.getValue(), null));
    }

    /**
     * Cancelling first keeps a late timeout from touching the layout after data has arrived.
     */
    @Override
    public void onChanged(List<Campaign> campaigns) {
        cancelRefreshTimeout();

        RecyclerView campaignListView = getView().findViewById(R.id.rv_campaign_list);
        // The adapter installed in onCreateView is a CampaignListAdapter; any other adapter is
        // left untouched.
        if (campaignListView.getAdapter() instanceof CampaignListAdapter) {
            ((CampaignListAdapter)campaignListView.getAdapter()).setItems(campaigns, viewModel.getListState());
        }
    }

    /**
     * Registration here pairs with unregistration in onDetach, so the listener lives for the whole
     * attachment.
     */
    @Override
    public void onAttach(Context context) {
        //画面ID
        setScreenId(AnalyticsScreen.CAMPAIGN_LIST);
        super.onAttach(context);

        //ポイント獲得関連の通信自にブロードキャストするレシーバー
        registerPointUpdateReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this fragment, and observing here registers once per
        // fragment instance with the fragment, not its view, as lifecycle owner.
        viewModel = ViewModelProviders.of(this).get(CampaignListViewModel.class);
        viewModel.getPages().observe(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_list, container, false);

        refreshLayout = view.findViewById(R.id.sr_campaign_list);
        refreshLayout.setOnRefreshListener(this);

        final RecyclerView pickupListRecyclerView = view.findViewById(R.id.rv_campaign_list);
        // The adapter receives this fragment; onChanged fills it with items later.
        pickupListRecyclerView.setAdapter(new CampaignListAdapter(this));
        pickupListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending timeout and clears the spinner before the view is gone.
        cancelRefreshTimeout();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends SDK notices once the fragment no longer has a context.
        unregisterPointUpdateReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passes the stop event to the view model each time the fragment stops.
        viewModel.onViewStopped();
    }
}
