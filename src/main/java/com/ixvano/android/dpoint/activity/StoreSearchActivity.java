/*
 * Searches stores as the user types and lists the results. onCreate reads the store type, a
 * comma-separated store kind list (default "1,2"), the sort order and the category from the
 * intent, builds a StoreSearcher and runs a first search with empty text. Each text change reruns
 * the search with the same order and category, and swaps the list for a no-results area when
 * nothing matches. Tapping a store opens its detail screen through runGuardedAction, with the tab
 * chosen from the store type and an analytics record that joins the store id and the search text.
 * Back and the up button send the search text as a back click and then finish after the
 * transition.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import adapter.StoreAdapter;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.SearchOrder;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.widget.recyclerview.StoreListView;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import search.StoreSearcher;

import java.util.List;

import store.StoreSearchResult;
import store.StoreSearchResultItem;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * 店舗検索フラグメントのActivity.
 */

public class StoreSearchActivity extends DocomoBaseActivity implements TextWatcher {
	private static final String TAG = StoreSearchActivity.class.getSimpleName();
	private int storeType;
	private String[] storeKinds;
	private SearchOrder selectedOrder;
	private int selectedCategory;
	private StoreSearcher storeSearcher;
	private StoreListView storeListView;

	/**
	 * Maps storeType 2, 3 and 4 to USE, ACCUMULATE_EXCHANGE and USE_EXCHANGE; 1 (the intent
	 * default) and any other value fall back to ACCUMULATE.
	 */
	private StoreTab getTabForStoreType() {
		switch (storeType) {
			case 2:
				return StoreTab.USE;
			case 3:
				return StoreTab.ACCUMULATE_EXCHANGE;
			case 4:
				return StoreTab.USE_EXCHANGE;
		}

		return StoreTab.ACCUMULATE;
	}

	private void goBackWithAnalytics() {
		EditText editText = findViewById(R.id.edit_search);
		AnalyticsScreen screen = this.getScreenId();
		if (screen != null) {
			AnalyticsInfo info = new AnalyticsInfo(screen.getScreenName(), AnalyticsAction.CLICK_BACK.getActionName(),
					editText.getText().toString());
			DocomoApplication.getInstance().sendAnalytics(info);
		}
		this.finishAfterTransition();
	}

	private void searchStores(String searchText) {
		List storeInfoList = storeSearcher.search(selectedOrder, selectedCategory, searchText);
		// An empty result hides the list and shows the no-results area; the list contents are
		// updated only when there are results.
		if (storeInfoList.size() > 0) {
			showNoResults(false);
			storeListView.showStores(storeInfoList, storeType);
		}
		else {
			showNoResults(true);
		}
	}

	private void loadStoreList(boolean isExit) {
		// Only the first kind decides the screen. For example, "2" or "2,1" reports
		// STORE_LIST_ONLINE, while the default "1,2" reports STORE_LIST_REAL.
		if (storeKinds[0].equals("2")) {
			setAnalyticsScreen(AnalyticsScreen.STORE_LIST_ONLINE, isExit);
		}
		else {
			setAnalyticsScreen(AnalyticsScreen.STORE_LIST_REAL, isExit);
		}
	}

	private void showNoResults(boolean showNoResults) {
		if (showNoResults) {
			storeListView.setVisibility(View.GONE);
			View noResultView = findViewById(R.id.noSearchArea);
			noResultView.setVisibility(View.VISIBLE);
		}
		else {
			storeListView.setVisibility(View.VISIBLE);
			View noResultView = findViewById(R.id.noSearchArea);
			noResultView.setVisibility(View.GONE);
		}
	}

	private void setupStoreList() {
		EditText editText = findViewById(R.id.edit_search);

		storeListView = findViewById(R.id.searchResult);
		storeListView.setOnStoreClickListener(new StoreAdapter.OnStoreClickListener() {
			@Override
			public void onStoreClicked(String storeId) {
				runGuardedAction(new ConfirmAction() {
					@Override
					public boolean confirm() {
						AnalyticsInfo analyticsInfo = null;
						AnalyticsScreen sc = getScreenId();
						if (sc != null) {
							String contentId = storeId;
							// With search text, the content id becomes storeId-text; for example,
							// store "123" searched with "cafe" gives "123-cafe". With no text it
							// is the bare store id.
							if (!TextUtils.isEmpty(editText.getText())) {
								contentId = storeId + "-" + editText.getText();
							}

							analyticsInfo = new AnalyticsInfo(sc.getScreenName(),
									AnalyticsAction.CLICK_STORE.getActionName(), null);
							analyticsInfo.addDimension(
									CustomDimensionData.getContentsIndexInstance(
											"affiliated_store_id_",
											contentId));
						}

						openStoreDetail(storeId, getTabForStoreType(), analyticsInfo);
						return true;
					}
				});
			}

			@Override
			public void onStoreInfoClicked(StoreSearchResult storeInfo) {
			}

			@Override
			public void onStoreItemClicked(StoreSearchResultItem item) {
			}

		});

		// The empty query fills the list before the user types; storeListView must already be
		// assigned above when this runs.
		searchStores("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_search);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		toolbar.setContentInsetStartWithNavigation(0);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		Intent intent = getIntent();
		this.storeType = intent.getIntExtra("key.store_type", 1);

		String storeKind = intent.getStringExtra("key.store_kind");
		if (TextUtils.isEmpty(storeKind)) {
			storeKind = "1,2";
		}
		// The list is split before loadStoreList, which reads its first entry; StoreSearcher
		// receives the whole unsplit string.
		this.storeKinds = storeKind.split(",");
		loadStoreList(false);

		selectedOrder = (SearchOrder) intent.getSerializableExtra("key.selected.order");
		selectedCategory = intent.getIntExtra("key.selected.category", 0);

		EditText editText = findViewById(R.id.edit_search);
		if (DocomoApplication.getInstance().getSettings().isLargeTextEnabled()) {
			// With large text enabled, the search field uses the text_size_16 dimension in pixels,
			// since getDimension already returns a pixel value.
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
		}
		// Every edit reaches afterTextChanged, which reruns searchStores with the field's whole
		// current text.
		editText.addTextChangedListener(this);

		this.storeSearcher = new StoreSearcher(getApplicationContext(), storeKind, storeType);
		setupStoreList();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			goBackWithAnalytics();
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each pause reports the screen again with isExit set to true, using the same online or
		// real choice as onCreate.
		loadStoreList(true);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		searchStores(editable.toString());
	}

	@Override
	public void handleBack() {
		goBackWithAnalytics();
	}
}
