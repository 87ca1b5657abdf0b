/*
 * Shows the message box list with a recommend banner carousel above it and an ad banner below it,
 * and lets the user pin a message with a touch gesture. Two fragment-scoped view models feed the
 * screen through LiveData observers registered in onCreate. The message observer sorts items and
 * hands them to the list adapter, and the recommend observer rebuilds the pager adapter. Three
 * broadcast receivers are registered in onAttach and removed in onDetach; they stop the
 * pull-to-refresh spinner, discard the saved scroll state, and drive the progress overlay and
 * error dialogs. The saved scroll state in listState is written on pause and after a pin toggle,
 * and the next list emission consumes it once; otherwise that emission scrolls to the top.
 */
package com.ixvano.android.dpoint.fragment;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.RenewalBaseActivity;
import com.ixvano.android.dpoint.activity.RenewalProgressActivity;
import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.ad.AdHolder;
import com.ixvano.android.dpoint.ad.AdLoadCallback;
import com.ixvano.android.dpoint.ad.AdManager;
import com.ixvano.android.dpoint.adapter.MessageBoxAdapter;
import com.ixvano.android.dpoint.adapter.RecommendPagerAdapter;
import com.ixvano.android.dpoint.adapter.holder.message.PinningEnabledProvider;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.MessageBoxItem;
import com.ixvano.android.dpoint.dialog.ErrorDialogFragment;
import com.ixvano.android.dpoint.enumerate.AdLoadStatus;
import com.ixvano.android.dpoint.enumerate.AdPlacement;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.enumerate.ErrorDialogType;
import com.ixvano.android.dpoint.json.model.sub.MessageBoxList;
import com.ixvano.android.dpoint.manager.BaseManager;
import com.ixvano.android.dpoint.manager.MessageListManager;
import com.ixvano.android.dpoint.pinning.PinningTouchHandler;
import com.ixvano.android.dpoint.service.MessageCreateApiService;
import com.ixvano.android.dpoint.service.MessagePinningUpdateOneRequestService;
import app.util.AppLogger;
import util.DateFormatter;
import com.ixvano.android.dpoint.viewmodel.MessageBoxViewModel;
import com.ixvano.android.dpoint.viewmodel.RecommendViewModel;
import com.ixvano.android.dpoint.view.CustomNestedScrollView;
import com.ixvano.android.dpoint.view.RecommendViewPagerForMessageList;
import com.ixvano.android.dpointsdk.core.RecommendDisplayManager;
import com.ixvano.android.dpointsdk.datamanager.CardDataManager;
import com.ixvano.android.dpointsdk.datamanager.SdkDealsInfoData;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.view.recommend.BaseRecommendPagerAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import session.UserSession;

/**
 * Fragment for Message Box list screen.
 */
public class MessageListFragment extends BaseListFragment implements BaseManager.ManagerCallback {

	/**
	 * The TAG.
	 */
	private static final String TAG = MessageListFragment.class.getSimpleName();

	/**
	 * The message box list view model.
	 */
	private MessageBoxViewModel messageBoxViewModel;

	/**
	 * The recommend view model.
	 */
	private RecommendViewModel recommendViewModel;

	/**
	 * The recommend view pager.
	 */
	private RecommendViewPagerForMessageList recommendViewPager;

	/**
	 * The pinning touch handler.
	 */
	private PinningTouchHandler pinningTouchHandler;

	/**
	 * True if pull down pinning is enabled.
	 */
	private boolean pinningEnabled = true;

	/**
	 * True if paused at least once.
	 */
	private boolean wasPaused;

	/**
	 * Saved list state (scroll position)
	 */
	private Parcelable listState;

	/**
	 * LiveData observer for message list.
	 */
	private final Observer<List<MessageBoxItem>> messageListObserver = new Observer<List<MessageBoxItem>>() {
		// Runs on every emission of the message view model. The observer is bound to the
		// fragment's lifecycle rather than to its view, so it can run while no view exists, and it
		// returns early in that case.
		@Override
		public void onChanged(final List<MessageBoxItem> messageBoxItemList) {
			final View view = getView();
			if (view == null) {
				return;
			}
			final RecyclerView messageBoxRecyclerView = (RecyclerView) view.findViewById(R.id.rv_message_box_list);
			final TextView noMessage = (TextView) view.findViewById(R.id.tv_message_no_message);
			// The empty-state text is shown and the list hidden when the list is null or empty, or
			// when the user is not a normal member. A non-member therefore sees the empty text
			// even when items arrive.
			final boolean noDataShown = messageBoxItemList == null || messageBoxItemList.isEmpty()
					|| !isNormalMember();
			final int messageVisibility = noDataShown ? View.VISIBLE : View.GONE;
			noMessage.setVisibility(messageVisibility);
			messageBoxRecyclerView.setVisibility((noDataShown) ? View.GONE : View.VISIBLE);
			// A null list stops after the visibility update, so the adapter keeps whatever items
			// it had before.
			if (messageBoxItemList == null) {
				return;
			}

			if (messageBoxRecyclerView.getAdapter() instanceof MessageBoxAdapter) {
				// Items are sorted in place before they reach the adapter. Adapter positions
				// therefore follow the pinned, date and store ID order, and togglePinning repeats
				// the same sort to map a touched index back to its item.
				sortMessages(messageBoxItemList);
				((MessageBoxAdapter) messageBoxRecyclerView.getAdapter()).setItems(messageBoxItemList);
			}
			// A saved layout state is restored once and then cleared. A later emission that has no
			// newly saved state scrolls to the top instead.
			if (listState != null && messageBoxRecyclerView.getLayoutManager() != null) {
				messageBoxRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
				listState = null;
			} else {
				scrollToTop();
			}
		}
	};

	/**
	 * LiveData observer for recommend info.
	 */
	private final Observer<List<SdkDealsInfoData>> recommendObserver = new Observer<List<SdkDealsInfoData>>() {
		// Rebuilds the recommend carousel on each emission. A null or empty list hides both the
		// pager and its container and stops auto scroll.
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public void onChanged(final List<SdkDealsInfoData> sdkDealsInfoList) {
			final View view = getView();
			if (view == null) {
				return;
			}

			// The field is looked up again from the current view on each emission, so onResume,
			// onPause and setRecommendVisible act on the pager of the view that exists now.
			recommendViewPager = null;
			recommendViewPager = view.findViewById(R.id.vp_message_recommend_info);
			final View recommendLayout = view.findViewById(R.id.vp_message_recommend_info_container);
			if (sdkDealsInfoList == null || sdkDealsInfoList.isEmpty()) {
				recommendViewPager.setVisibility(View.GONE);
				recommendViewPager.stopAutoScroll();
				recommendLayout.setVisibility(View.GONE);
				return;
			}

			// The padding is half of what remains after subtracting the banner width and interval
			// from the full display width. For example, a 1080 px display with a 40 px interval
			// and a 900 px banner gives 70 px on each side.
			final int bannerPadding = calculateBannerPadding();
			recommendViewPager.setPadding(bannerPadding, 0, bannerPadding, 0);
			// If the first item is a placeholder, the pager is made INVISIBLE and stops scrolling,
			// but it keeps its layout space and its container is still shown below.
			setRecommendVisible(!sdkDealsInfoList.get(0).isPlaceholder());

			// A new adapter is built on every emission, and the pager jumps to the position stored
			// in CardDataManager, so the carousel keeps its position across rebuilds.
			final RecommendPagerAdapter pagerAdapter = new RecommendPagerAdapter(
					getChildFragmentManager(), sdkDealsInfoList, BaseRecommendPagerAdapter.LaunchSource.APP);
			recommendViewPager.setAdapter(pagerAdapter);
			recommendViewPager.setCurrentItemReal(CardDataManager.getInstance().getRecommendCurrentPosition());
			recommendLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * ACTION_BASE BroadcastReceiver implementation.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		// Any broadcast of the manager's base action stops the pull-to-refresh spinner. Reading
		// refreshLayout into a local variable lets the receiver tolerate a null value while no
		// view exists.
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final SwipeRefreshLayout swipeRefreshLayout = refreshLayout;
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	};

	/**
	 * MESSAGE_RESULT_BROADCAST_INTENT_ACTION BroadcastReceiver implementation.
	 */
	private final BroadcastReceiver listResetReceiver = new BroadcastReceiver() {
		// The message creation result also stops the spinner, and it drops the saved scroll state
		// so that the next list emission scrolls to the top.
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final SwipeRefreshLayout swipeRefreshLayout = refreshLayout;
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}
			listState = null;
		}
	};

	/**
	 * Message API result and progress start BroadcastReceiver implementation.
	 */
	private final BroadcastReceiver messageActionReceiver = new BroadcastReceiver() {
		// The first switch hides progress on any API result, whatever the host. The second switch
		// runs only on the top screen with the messages tab selected, so progress start and error
		// dialogs are ignored in other hosts.
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			final String action = intent.getAction();
			switch (action) {
				case "com.ixvano.android.dpoint.action.POINT_UPDATE_RECEIVER_MESSAGE_API_FAILED":
				case "com.ixvano.android.dpoint.action.POINT_UPDATE_RECEIVER_MESSAGE_API_SUCCESS":
					hideProgress();
					break;
				default:
					break;
			}
			if (!isHostTopActivity()) {
				return;
			}
			switch (action) {
				case "com.ixvano.android.dpoint.action.MESSAGE_LIST_PROGRESS_START":
					showProgress();
					break;
				case "com.ixvano.android.dpoint.action.POINT_UPDATE_RECEIVER_MESSAGE_API_FAILED":
					// The result code travels as a serializable extra; when it is missing, no
					// dialog is shown.
					final ApiResultCode apiResultCode = (ApiResultCode) intent.getSerializableExtra("result_code");
					if (apiResultCode != null) {
						handleResultCode(apiResultCode);
					}
					break;
				default:
			}
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAttach(@NonNull final Context context) {
		super.onAttach(context);
		// The receivers are tied to attach and detach rather than to the view, so they can fire
		// while no view exists. The base-action receiver is registered as not exported, and the
		// creation result arrives as a local broadcast.
		context.registerReceiver(refreshReceiver, new IntentFilter(BaseManager.ACTION_BASE), Context.RECEIVER_NOT_EXPORTED);
		// MessageCreateApiService sends its result as a local broadcast.
		DocomoApplication.getInstance().registerLocalReceiver(listResetReceiver, new IntentFilter(MessageCreateApiService.MESSAGE_RESULT_INTENT_ACTION));
		// This filter includes the action that createLoginPendingIntent broadcasts, so when the
		// SDK fires that PendingIntent during login, the progress overlay appears on the top
		// screen.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixvano.android.dpoint.action.POINT_UPDATE_RECEIVER_MESSAGE_API_FAILED");
		intentFilter.addAction("com.ixvano.android.dpoint.action.POINT_UPDATE_RECEIVER_MESSAGE_API_SUCCESS");
		intentFilter.addAction("com.ixvano.android.dpoint.action.MESSAGE_LIST_PROGRESS_START");
		context.registerReceiver(messageActionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDetach() {
		// Removes the three receivers registered in onAttach, but only when a context is still
		// available.
		super.onDetach();
		if (getContext() == null) {
			return;
		}
		getContext().unregisterReceiver(refreshReceiver);
		DocomoApplication.getInstance().unregisterLocalReceiver(listResetReceiver);
		getContext().unregisterReceiver(messageActionReceiver);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both view models are scoped to the fragment and observed with it as lifecycle owner. The
		// observers therefore outlive each view, which is why both of them check getView().
		messageBoxViewModel = new ViewModelProvider(this).get(MessageBoxViewModel.class);
		messageBoxViewModel.getData().observe(this, messageListObserver);
		recommendViewModel = new ViewModelProvider(this).get(RecommendViewModel.class);
		recommendViewModel.getData().observe(this, recommendObserver);
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Nullable
	@Override
	View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState, @Nullable final Bundle recycleSavedInstanceState) {
		// Runs every time a view is created, so a non-member starts a new login attempt on each
		// view creation.
		loginIfNeeded();
		final View view = inflater.inflate(R.layout.fragment_message_list, container, false);
		final RecyclerView messageListView = view.findViewById(R.id.rv_message_box_list);
		// The provider returns the current pinning flag and resets it to true on every read. A
		// false set by onPinningStart therefore affects only a single read.
		messageListView.setAdapter(new MessageBoxAdapter(this, new PinningEnabledProvider() {
			@Override
			public boolean consumePinningEnabled() {
				final boolean retValue = pinningEnabled;
				pinningEnabled = true;
				return retValue;
			}
		}));
		// The field refreshLayout set below is the one read by the receivers and by
		// onRefreshFinished.
		messageListView.setLayoutManager(new LinearLayoutManager(getContext()));

		setupPinningTouch(view, messageListView);
		setupSydadorAdView(view);
		refreshLayout = view.findViewById(R.id.swipe_refresh);
		refreshLayout.setOnRefreshListener(refreshListener);

		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	void onViewStateRestored(@NonNull final View view, @NonNull final Bundle scrollPosition) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requests recommend data for each new view, so the observer builds the carousel into that
		// view.
		recommendViewModel.refresh();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Any unfinished pin gesture is cleared on resume. Auto scroll restarts only if an
		// emission has already located the pager.
		if (pinningTouchHandler != null) {
			pinningTouchHandler.clearPinning(null);
		}
		if (recommendViewPager == null) {
			return;
		}
		recommendViewPager.startAutoScroll();
		// onResumeAfterPause is called only after at least one pause, so the first resume after
		// creation skips it.
		if (wasPaused) {
			recommendViewPager.onResumeAfterPause();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		// Stops the carousel, pauses its adapter and sets the global paused flag, but only when a
		// pager exists. wasPaused is set regardless of whether a pager exists.
		super.onPause();
		if (recommendViewPager != null) {
			recommendViewPager.stopAutoScroll();
			if (recommendViewPager.getAdapter() != null) {
				((BaseRecommendPagerAdapter) recommendViewPager.getAdapter()).pause();
			}
			RecommendDisplayManager.getInstance().setPaused(true);
		}
		wasPaused = true;
		final View view = getView();
		if (view == null) {
			return;
		}
		final RecyclerView messageListView = view.findViewById(R.id.rv_message_box_list);
		final RecyclerView.LayoutManager layoutManager = messageListView.getLayoutManager();
		if (layoutManager == null) {
			return;
		}
		// The saved state is consumed by the next list emission, which restores the scroll
		// position instead of jumping to the top.
		listState = layoutManager.onSaveInstanceState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroyView() {
		// Both view models are asked to refresh as the view goes away, before the base class tears
		// the view down.
		messageBoxViewModel.refresh();
		recommendViewModel.refresh();
		super.onDestroyView();
	}

	/**
	 * Retry requests from the manager cause no action on this screen.
	 */
	@Override
	public void onRetryRequested() {

	}

	/**
	 * An expired session reported by the manager causes no action here.
	 */
	@Override
	public void onSessionExpired() {

	}

	/**
	 * Check if login is needed and if so initiate it.
	 */
	private void loginIfNeeded() {
		// Members skip login. For everyone else, the application's login state is cleared first,
		// and login starts only if both the SDK context and the fragment context exist.
		if (isNormalMember()) {
			return;
		}
		DocomoApplication.getInstance().setLoginState(null);
		final DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
		if (sdkContext == null) {
			return;
		}
		if (getContext() == null) {
			return;
		}
		final PendingIntent pendingIntent = createLoginPendingIntent();
		// The same PendingIntent is passed in both PendingIntent slots, so either callback
		// broadcasts the progress-start action.
		sdkContext.login(4, pendingIntent, pendingIntent);
		final FragmentActivity activity = getActivity();
		// Only the top screen keeps the login-started flag; other hosts (MessageListActivity) have none.
		if (activity instanceof RenewalTopActivity) {
			((RenewalTopActivity) activity).setLoginStarted(true);
		}
	}

	/**
	 * Generate the PendingIntent started by SDK to pass control to login.
	 *
	 * @return the PendingIntent
	 */
	@NonNull
	private PendingIntent createLoginPendingIntent() {
		// The intent carries only the progress-start action, which messageActionReceiver turns
		// into the loading overlay. Because the action and request code 0 are the same each time,
		// repeated calls yield equal PendingIntents.
		final Intent intent = new Intent();
		intent.setAction("com.ixvano.android.dpoint.action.MESSAGE_LIST_PROGRESS_START");
		return PendingIntent.getBroadcast(
				DocomoApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Compute the width of the horizontal padding for the recommend banner.
	 *
	 * @return the width of space on either side of the banner
	 */
	private int calculateBannerPadding() {
		// On API 30 and above, the display comes from the context; below that, it comes from the
		// WindowManager. A missing context, service or display yields a padding of 0.
		final Context context = getContext();
		if (context == null) {
			return 0;
		}
		final Display display;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			display = context.getDisplay();
		} else {
			final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager == null) {
				return 0;
			}
			display = windowManager.getDefaultDisplay();
		}
		if (display == null) {
			return 0;
		}
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		// Real metrics give the full display size, without subtracting system bars, so the padding
		// is based on the whole screen width.
		display.getRealMetrics(displayMetrics);
		return (displayMetrics.widthPixels
				- context.getResources().getDimensionPixelSize(R.dimen.message_list_campaign_banner_interval)
				- context.getResources().getDimensionPixelSize(R.dimen.message_list_campaign_banner_width)) / 2;
	}

	/**
	 * Check if user is logged in as a Dpoint Club normal member.
	 *
	 * @return True if user is a normal member.
	 */
	private boolean isNormalMember() {
		// A missing session or missing info is treated as not logged in, so callers hide the list
		// and start login.
		final UserSession session = UserSession.getInstance();
		if (session == null) {
			return false;
		}
		final DpointInfoInterface dpointInfo = session.getDpointInfo();
		if (dpointInfo == null) {
			return false;
		}
		return dpointInfo.getLoginStatus() == DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER;
	}

	/**
	 * Check if host activity is a RenewalTopActivity with Messages tab active.
	 *
	 * @return True if RenewalTopActivity has Messages tab active.
	 */
	private boolean isHostTopActivity() {
		// Returns false in any host other than RenewalTopActivity, and also when the messages tab
		// is not selected.
		final FragmentActivity activity = getActivity();
		if (!(activity instanceof RenewalTopActivity)) {
			return false;
		}
		return ((RenewalTopActivity) activity).isMessageTabSelected();
	}

	/**
	 * Generate and pass bundle for fragment.
	 *
	 * @param userId the argument value
	 * @return Bundle
	 */
	@NonNull
	public static Bundle createArguments(@Nullable final String userId) {
		// The user ID is stored under the shared argument key; null is allowed and is stored as
		// is.
		final Bundle arguments = new Bundle();
		arguments.putString(FragmentArguments.KEY_ARGUMENT, userId);
		return arguments;
	}

	/**
	 * Display Sydador banner at the foot of the message list.
	 *
	 * @param view The fragment view
	 */
	private void setupSydadorAdView(@NonNull final View view) {
		// By default the banner area and logo are shown and the ad container is hidden. The code
		// then exits if there is no context or if the settings disable this ad.
		AppLogger.debug(TAG, "setSydadorAdView()");
		if (getContext() == null) {
			AppLogger.debug(TAG, "setSydadorAdView() : context is " + "null");
			return;
		}
		if (!DocomoApplication.getInstance().getSettings().getSydadorAdAvailability()) {
			AppLogger.debug(TAG, "setSydadorAdView() getSydadorAdAvailability false");
			return;
		}

		final LinearLayout bannerArea = view.findViewById(R.id.ll_message_mission_sydador_banner_area);
		final ImageView mDLogo = view.findViewById(R.id.iv_message_list_under_sydador_d_logo);
		final LinearLayout adContainer = view.findViewById(R.id.message_list_under_sydador_ad_container);
		bannerArea.setVisibility(View.VISIBLE);
		mDLogo.setVisibility(View.VISIBLE);
		adContainer.setVisibility(View.GONE);
		// A null holder, a failed load, or any unlisted status hides the whole banner area. A
		// loading holder waits for a callback, and a loaded one is attached immediately.
		final AdHolder holder = AdManager.getInstance().getAdHolder(AdPlacement.MESSAGE_LIST_BOTTOM);
		if (holder == null) {
			bannerArea.setVisibility(View.GONE);
		} else if (holder.getLoadStatus() == AdLoadStatus.LOAD_STATUS_LOADING) {
			AdManager.getInstance().loadAd(holder.getPlacement(), new AdLoadCallback() {
				@Override
				public void onLoadCancelled(@NonNull final AdPlacement placement) {

				}

				@Override
				public void onLoadFinished(@NonNull final AdHolder holder, @Nullable final String invalidMessage, @Nullable final CountDownLatch latch) {
					// If the load fails or there is no ad view, the area is hidden. Otherwise the
					// logo is replaced by the ad view.
					final RelativeLayout relativeLayout = holder.getAdView();
					if (relativeLayout == null || holder.getLoadStatus() != AdLoadStatus.LOAD_STATUS_SUCCESS) {
						bannerArea.setVisibility(View.GONE);
						return;
					}
					mDLogo.setVisibility(View.GONE);
					adContainer.removeAllViews();
					// A View can have only one parent, so the ad view is removed from its previous
					// container first; otherwise addView would throw.
					if (relativeLayout.getParent() != null) {
						((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
					}
					adContainer.addView(relativeLayout);
					adContainer.setVisibility(View.VISIBLE);
				}
			});
		} else if (holder.getLoadStatus() == AdLoadStatus.LOAD_STATUS_FAIL) {
			bannerArea.setVisibility(View.GONE);
		} else if (holder.getLoadStatus() == AdLoadStatus.LOAD_STATUS_SUCCESS) {
			final RelativeLayout relativeLayout = holder.getAdView();
			// If the status is success but there is no ad view, the logo stays visible and the
			// container stays hidden.
			if (relativeLayout == null) {
				return;
			}
			mDLogo.setVisibility(View.GONE);
			adContainer.removeAllViews();
			if (relativeLayout.getParent() != null) {
				((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
			}
			adContainer.addView(relativeLayout);
			adContainer.setVisibility(View.VISIBLE);
		} else {
			bannerArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Attach the Pinning touch handler to the message list.
	 *
	 * @param view      The fragment view
	 * @param recyclerView The RecyclerView for messages
	 */
	private void setupPinningTouch(@NonNull final View view, @NonNull final RecyclerView recyclerView) {
		// Without an activity, no handler is created, and every later use of pinningTouchHandler
		// checks it for null.
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Pinning
		pinningTouchHandler = new PinningTouchHandler(activity, recyclerView);
		pinningTouchHandler.setOnPinningStartListener(new PinningTouchHandler.OnPinningStartListener() {
			@Override
			public void onPinningStart(final int index) {
				// When a pin gesture starts, the flag is set to false; the adapter's provider
				// consumes it once.
				pinningEnabled = false;
			}
		});
		pinningTouchHandler.setLargeIconIds(R.id.rl_pinning_large_icon, R.id.iv_message_pinning_large_on, R.id.iv_message_pinning_large_off);
		pinningTouchHandler.setOnPinningSelectedListener(R.id.rl_message_box_root, R.id.rl_pinning_large_icon, new PinningTouchHandler.OnPinningSelectedListener() {
			@Override
			public void onPinningSelected(final int previousIndex, final int index, @NonNull final RecyclerView recyclerView) {
				// The cast requires the host to be a RenewalBaseActivity. The user's touch is
				// recorded before the pin state is toggled.
				final RenewalBaseActivity renewalBaseActivity = (RenewalBaseActivity) getActivity();
				if (renewalBaseActivity == null) {
					return;
				}
				renewalBaseActivity.updateLastTouchTime();
				togglePinning(index, recyclerView);
			}
		});
		recyclerView.addOnItemTouchListener(pinningTouchHandler);
		final LinearLayout messageParentLayout = view.findViewById(R.id.ll_message_parent);
		// Tapping the parent layout cancels any pending pin selection.
		messageParentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (pinningTouchHandler == null) {
					return;
				}
				pinningTouchHandler.clearPinning(null);
			}
		});
	}

	/**
	 * Display error dialog appropriate to error category.
	 *
	 * @param errorDialogType the ErrorDialogType
	 */
	private void showErrorDialog(@NonNull final ErrorDialogType errorDialogType) {
		// Showing a dialog after the state has been saved would fail, so in that case the dialog
		// is skipped.
		if (getChildFragmentManager().isStateSaved()) {
			return;
		}
		ErrorDialogFragment dialog
				= ErrorDialogFragment.newInstance(errorDialogType, false);
		// showNow commits the dialog synchronously instead of scheduling it.
		dialog.showNow(getChildFragmentManager(), ErrorDialogFragment.class.getSimpleName());
	}

	/**
	 * Handle error API result with dialog.
	 *
	 * @param apiResultCode the ApiResultCode
	 */
	private void handleResultCode(@NonNull final ApiResultCode apiResultCode) {
		// A parameter-check failure and an internal system error each get their own dialog type;
		// every other code gets the generic error dialog.
		switch (apiResultCode) {
			case ERR_PARAMETER_CHECK: // Parameter verification error
				showErrorDialog(ErrorDialogType.REQUEST_PARAM_ERROR);
				break;
			case ERR_INTERNAL_SYSTEM:
				showErrorDialog(ErrorDialogType.API_SYSTEM_ERROR);
				break;
			default:
				showErrorDialog(ErrorDialogType.OTHER_ERROR);
		}
	}

	/**
	 * Send API request to change pinned state.
	 *
	 * @param index The position of the MessageBoxItem in the message list
	 * @param recyclerView the RecyclerView for the message list
	 */
	private void togglePinning(final int index, @NonNull final RecyclerView recyclerView) {
		// The index comes from the displayed order, so the live list is sorted the same way as in
		// the observer before indexing. This keeps the index pointing at the item the user
		// touched.
		final List<MessageBoxItem> itemList = messageBoxViewModel.getData().getValue();
		if (itemList == null) {
			return;
		}
		sortMessages(itemList);
		final MessageBoxItem item = itemList.get(index);
		if (item == null) {
			return;
		}
		// Turning a pin on stamps the current time in the "yyyy-MM-dd HH:mm:ss" format; turning it
		// off leaves the previous pinned date untouched.
		final boolean on = !item.isPinned();
		final DateFormatter.Parser formatter = DateFormatter
				.getInstance("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
		final String updateDateString = formatter.format(new Date());
		item.setPinned(on);
		if (on) {
			item.setPinnedDate(updateDateString);
		}
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager == null) {
			return;
		}
		if (getContext() == null) {
			return;
		}
		// The scroll state is saved before the refresh, so the resulting emission restores the
		// current position instead of scrolling to the top.
		listState = layoutManager.onSaveInstanceState();
		// The cached store record is updated, the change is sent to the server, and the view model
		// is refreshed. An analytics event then records the on or off label along with the store
		// ID.
		final MessageBoxList messageBoxListData = DocomoApplication.getInstance().getMessageData().getMessageBoxListByStoreId(item.getStoreId());
		if (messageBoxListData != null) {
			messageBoxListData.setPinningFlg((on ? MessageBoxList.PINNING_FLG.ON : MessageBoxList.PINNING_FLG.OFF).getValueString());
		}
		MessagePinningUpdateOneRequestService.sendPinningStatusUpdateRequest(getContext(), item.getStoreId(), on);
		messageBoxViewModel.refresh();
		final AnalyticsInfo analyticsInfo = new AnalyticsInfo(AnalyticsScreen.MESSAGE_LIST.getValue(), AnalyticsAction.CLICK_PIN.getValue(), (on ? TrackingLabel.ON : TrackingLabel.OFF).getValue());
		analyticsInfo.addCustomDimension(CustomDimensionData.getContentsIndexInstance("affiliated_store_id_", item.getStoreId()));
		DocomoApplication.getInstance().sendAnalytics(analyticsInfo);
	}

	/**
	 * Sorted list of messages based on:
	 * 1. Pinned before unpinned.
	 * 2. Newer before older.
	 * 3. Ascending store ID.
	 *
	 * @param messageBoxItemList The messages
	 */
	private void sortMessages(@Nullable final List<MessageBoxItem> messageBoxItemList) {
		// A null list is left alone. The listed exceptions, including the one a sort throws for an
		// inconsistent comparator, are logged and not rethrown.
		if (messageBoxItemList == null) {
			return;
		}
		try {
			Collections.sort(messageBoxItemList, new Comparator<MessageBoxItem>() {
				@Override
				public int compare(final MessageBoxItem lhs, final MessageBoxItem rhs) {
					// The rhs value is passed first so that pinned items come first. For example,
					// a pinned lhs and an unpinned rhs give compare(false, true) = -1, which puts
					// lhs ahead.
					final int pinComparison = Boolean.compare(rhs.isPinned(), lhs.isPinned());
					if (pinComparison != 0) {
						return pinComparison;
					}
					final int timeComparison;
					final Date lhsDate = lhs.getSortDate();
					final Date rhsDate = rhs.getSortDate();
					// Dates are compared newest first, and an item with a date sorts before one
					// without. Two missing dates fall through to the store ID comparison.
					if (lhsDate != null && rhsDate != null) {
						timeComparison = rhsDate.compareTo(lhsDate);
					} else if (lhsDate != null) {
						timeComparison = -1;
					} else if (rhsDate != null) {
						timeComparison = 1;
					} else {
						timeComparison = 0;
					}
					if (timeComparison == 0) {
						// Store IDs are compared as integers, so "9" sorts before "10", unlike
						// plain string order.
						return Integer.compare(Integer.parseInt(lhs.getStoreId()), Integer.parseInt(rhs.getStoreId()));
					}
					return timeComparison;
				}
			});
		} catch (final ClassCastException | UnsupportedOperationException | IllegalArgumentException e) {
			AppLogger.warn(TAG, "Collections sort error", e);
		}
	}

	/**
	 * Start "please wait" animation.
	 */
	private void showProgress() {
		// Only a RenewalProgressActivity host shows the overlay; in any other host this call does
		// nothing.
		final FragmentActivity activity = getActivity();
		if (activity instanceof RenewalProgressActivity) {
			((RenewalProgressActivity) activity).showLoading();
		}
	}

	/**
	 * Stop "please wait" animation.
	 */
	private void hideProgress() {
		// Same host check as showProgress, so hiding in other hosts does nothing.
		final FragmentActivity activity = getActivity();
		if (activity instanceof RenewalProgressActivity) {
			((RenewalProgressActivity) activity).hideLoading();
		}
	}

	/**
	 * Scroll the view to top.
	 */
	@Override
	public void scrollToTop() {
		// Posting defers both scroll calls until after the current pass, which includes the
		// adapter update made by the list observer.
		if(getView() != null){
			final CustomNestedScrollView customNestedScrollView = (CustomNestedScrollView) getView().findViewById(R.id.scrollview_message_list);
			customNestedScrollView.post(new Runnable() {
				public void run() {
					customNestedScrollView.smoothScrollBy(0, 0);
					customNestedScrollView.scrollTo(0, 0);
				}
			});
		}

	}

	/**
	 * Stop the refresh indicator when the user is not a normal member.
	 */
	@Override
	public void onRefreshFinished(final boolean result, final boolean containsError) {
		// Only non-members stop the spinner here. For members, the broadcast receivers stop it.
		if (!isNormalMember()) {
			final SwipeRefreshLayout swipeRefreshLayout = refreshLayout;
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * This function is stub. Do not have to do anything.
	 */
	@Override
	public void onMessageDataChanged(final boolean changed) {

	}

	/**
	 * Show or hide the recommend view pager.
	 *
	 * @param visible the new Visibility
	 */
	public void setRecommendVisible(final boolean visible) {
		// INVISIBLE keeps the pager's layout space while it is hidden, and auto scroll follows its
		// visibility.
		final ViewGroup pager = recommendViewPager;
		if (pager == null) {
			return;
		}
		if (visible) {
			pager.setVisibility(View.VISIBLE);
			recommendViewPager.startAutoScroll();
		} else {
			pager.setVisibility(View.INVISIBLE);
			recommendViewPager.stopAutoScroll();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Nullable
	AnalyticsScreen getAnalyticsScreen() {
		// The same screen value is returned by getScreenName as a string.
		return AnalyticsScreen.MESSAGE_LIST;
	}

	@Override
	@NonNull
	BaseManager createManager(@NonNull final Context context) {
		// The manager reports back through this fragment's ManagerCallback methods.
		return new MessageListManager(context, this);
	}

	@Override
	boolean shouldLoadData(final boolean parentVisibilityChanged) {
		// Whether data is loaded is decided entirely by the manager.
		return manager.isLoadNeeded(parentVisibilityChanged);
	}

	@NonNull
	@Override
	String getScreenName() {
		return AnalyticsScreen.MESSAGE_LIST.getValue();
	}

	@Override
	int clearPinningTouch(final boolean parentVisibilityChanged) {
		// Cancels any pending pin selection and always returns 0.
		if (pinningTouchHandler != null) {
			pinningTouchHandler.clearPinning(null);
		}
		return 0;
	}

	/**
	 * Refresh list of messages from the server.
	 */
	final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		// A swipe hands off to the base class refresh. The spinner is stopped later by a receiver
		// or by onRefreshFinished.
		@Override
		public void onRefresh() {
			startRefresh();
		}
	};
}
