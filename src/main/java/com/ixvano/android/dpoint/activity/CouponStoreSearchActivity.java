/*
 * Runs a live store search for the coupon flow and shows the matches in a StoreListView. Each
 * keyword typed into the search field goes to a StoreSearchManager. The manager reports back
 * through its listener, and updateSearchResults then reads page 0 in the order taken from the
 * launch intent and switches between the list and the empty-result area. onCreate reads the order,
 * creates the manager, builds the views, then runs an empty-keyword search to fill the first list.
 * Tapping a store opens its detail on the coupon tab, and the manager is released in onDestroy.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.SearchOrder;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.widget.recyclerview.StoreListView;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import com.ixvano.android.dpoint.manager.StoreSearchManager;

import java.util.List;

import adapter.StoreAdapter;
import store.StoreSearchResult;
import store.StoreSearchResultItem;

public class CouponStoreSearchActivity extends DocomoBaseActivity {

	private StoreListView storeListView;
	private View noSearchArea;
	private SearchOrder selectedOrder;

	private StoreSearchManager searchManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first because search and updateSearchResults both call methods on selectedOrder.
		selectedOrder = (SearchOrder)getIntent().getSerializableExtra("key.selected.order");
		setContentView(R.layout.activity_coupon_store_search);
		setAnalyticsScreenTracked(AnalyticsScreen.STORE_SEARCH);
		// The manager is created before the views and before search(""); search returns without
		// doing anything while searchManager is null.
		initSearchManager();
		initViews();
		// An empty keyword fills the list on entry, before the user types anything.
		search("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchManager != null) {
			searchManager.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			sendNavigationTracking(TrackingLabel.BACK);
			// finishAfterTransition plays any return transition before the activity closes, unlike
			// the plain finish used by the other screens.
			finishAfterTransition();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initViews() {
		initToolbar();
		applyStatusBarColor();
		initSearchField();
		noSearchArea = findViewById(R.id.noSearchArea);
		initStoreList();
	}

	private void applyStatusBarColor() {
		int backgroundColor = ContextCompat.getColor(this.getApplicationContext(), R.color.search_view_background);
		Window window = this.getWindow();
		// setStatusBarColor only takes effect while the window draws the system bar backgrounds,
		// so the flag is added first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(backgroundColor);
	}

	/**
	 * ストア検索及び、ストアリストの更新を行うObserverの初期化
	 */
	private void initSearchManager() {
		// The manager runs its loaders through this activity's LoaderManager, so they are tied to
		// this activity's lifecycle.
		searchManager = new StoreSearchManager(this, LoaderManager.getInstance(this));
		searchManager.setListener(new StoreSearchManager.Listener() {
			@Override
			public void onUpdate() {
				updateSearchResults();
			}
		});
	}

	/**
	 * ストア検索項目の設定
	 */
	private void initSearchField() {
		final EditText searchField = findViewById(R.id.edit_search);
		if (DocomoApplication.getInstance().getSettings().isLargeTextEnabled()) {
			// getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX rather than
			// sp.
			searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
		}
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//not use
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//not use
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new search with the whole current text, including a deletion
				// down to an empty string; there is no delay between keystrokes.
				String keyword = s.toString();
				search(keyword);
			}
		});
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Sent each time the field gains focus, not only the first time.
				if (hasFocus) {
					DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(AnalyticsScreen.COUPON_STORE_LIST.getValue()
							, AnalyticsAction.CURSOR.getValue()
							, TrackingLabel.SEARCH.getValue()));
				}
			}
		});

	}

	private void initStoreList() {
		// Captured so the click handler reads the keyword current at tap time, not the one present
		// when the list was set up.
		final EditText searchField = findViewById(R.id.edit_search);
		storeListView = findViewById(R.id.store_list_view);
		storeListView.setOnStoreClickListener(new StoreAdapter.OnStoreClickListener() {
			@Override
			public void onStoreItemClicked(StoreSearchResultItem storeItem) {

			}

			@Override
			public void onStoreInfoClicked(StoreSearchResult storeInfo) {
				// n/a
			}

			@Override
			public void onStoreClicked(final String storeId) {

				runGuardedAction(new ConfirmAction() {
					@Override
					public boolean confirm() {
						AnalyticsInfo analyticsInfo = new AnalyticsInfo(AnalyticsScreen.COUPON_STORE_LIST.getValue()
								, AnalyticsAction.CLICK_STORE.getValue(), null);
						String storeId2 = storeId;
						// Appends the keyword to the analytics id: store "123" with keyword "cafe"
						// gives "123-cafe", and an empty field leaves "123".
						if (!TextUtils.isEmpty(searchField.getText())) {
							storeId2 = storeId + "-" + searchField.getText();
						}
						analyticsInfo.addDimension(CustomDimensionData.getContentsIndexInstance("affiliated_store_id_", storeId2));
						// The store detail receives the plain storeId; only the analytics
						// dimension carries the keyword suffix.
						openStoreDetail(storeId, StoreTab.COUPON, analyticsInfo);
						return true;
					}
				});

			}
		});
	}

	// Toolbar

	private void initToolbar() {
		final Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		// Removes the default gap between the back icon and the title.
		toolbar.setContentInsetStartWithNavigation(0);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	private void search(final String keyword) {
		if (searchManager == null) {
			return;
		}
		// The order's value and the raw keyword go to the manager, whose listener later calls
		// updateSearchResults.
		searchManager.search(selectedOrder.getValue(), keyword);
	}

	private void updateSearchResults() {

		if (searchManager == null || storeListView == null) {
			return;
		}

		// A non-null list, even an empty one, shows the list view; only null switches to the
		// no-result area.
		final List storeItems = searchManager.getResults(selectedOrder, 0);

		if (storeItems != null) {
			noSearchArea.setVisibility(View.GONE);
			storeListView.setVisibility(View.VISIBLE);
			storeListView.showStores(storeItems, 5);
		} else {
			noSearchArea.setVisibility(View.VISIBLE);
			storeListView.setVisibility(View.GONE);
		}
	}
}
