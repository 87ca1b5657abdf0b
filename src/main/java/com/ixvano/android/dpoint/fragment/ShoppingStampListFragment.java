/*
 * Shows the shopping-stamp list. onCreateView builds a RecyclerView with its adapter and divider,
 * and shows the empty view by default. onViewCreated gets a ViewModel scoped to this fragment and
 * observes its LiveData with the view's lifecycle owner. Each emission then either shows the empty
 * view or passes the data to the adapter. onResume sends a screen-view analytics event unless a
 * BenefitsFragment is present in the same parent fragment manager.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.view.ListDividerDecoration;
import com.ixvano.android.dpoint.viewmodel.ShoppingStampListViewModel;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;

import adapter.ShoppingStampListAdapter;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import benefit.BenefitsFragment;

/**
 * 来店スタンプ獲得一覧画面
 */
public class ShoppingStampListFragment extends BaseFragment {

	/**
	 * Assigned in onCreateView and read by dataObserver, so the observer must not run before the
	 * view has been created.
	 */
	private RecyclerView recyclerView;
	private FrameLayout emptyLayout;

	//一覧データ更新監視イベント
	private final Observer<ShoppingStampListData> dataObserver = new Observer<ShoppingStampListData>() {
		@Override
		public void onChanged(ShoppingStampListData shoppingStampListData) {
			//画面が表示されていないときは何もしない
			if (getView() == null) {
				return;
			}

			//表示データがないときは空データViewを表示する
			if(shoppingStampListData == null){
				// Null data only shows the empty view; the adapter keeps whatever it was last
				// given.
				emptyLayout.setVisibility(View.VISIBLE);

				return;
			}

			emptyLayout.setVisibility(View.GONE);

			//アダプタにデータを流し込む
			if (recyclerView.getAdapter() instanceof ShoppingStampListAdapter) {
				ShoppingStampListAdapter adapter = (ShoppingStampListAdapter) recyclerView.getAdapter();
				adapter.setData(shoppingStampListData);
			}
		}
	};

	/**
	 * 生成処理
	 *
	 * @param inflater           layoutInflater
	 * @param container          container
	 * @param savedInstanceState saveInstanceState
	 * @return view
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_shopping_stamp_list, container, false);

		//空データView設定
		emptyLayout = view.findViewById(R.id.fl_no_layout_data);
		// Starts visible so the screen reads as empty until the first non-null emission hides it.
		emptyLayout.setVisibility(View.VISIBLE);

		Context context = view.getContext();

		//RecyclerViewの設定
		recyclerView = view.findViewById(R.id.rv_shopping_stamp_detail_list);

		// LinearLayoutManager設定
		recyclerView.setLayoutManager(new LinearLayoutManager(context));

		// 縦1列表示Adapterの設定
		ShoppingStampListAdapter adapter = new ShoppingStampListAdapter(this);
		// The adapter receives this fragment itself rather than the Context.
		recyclerView.setAdapter(adapter);

		//区切り線を付ける
		recyclerView.addItemDecoration(new ListDividerDecoration(context, ListDividerDecoration.VERTICAL));

		return view;
	}

	/**
	 * 再表示処理
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Scans every fragment held by the parent fragment manager; finding any BenefitsFragment
		// there is enough to clear the flag.
		boolean isNotParent = true;
		for (Fragment fragment : getParentFragmentManager().getFragments()){
			if(fragment instanceof BenefitsFragment){
				isNotParent = false;
				break;
			}
		}

		//「特典」フラグメント内で表示された場合は解析情報送信をスキップ
		if(isNotParent){
			//解析情報送信
			DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.SHOPPING_STAMP_LIST);
		}
	}

	/**
	 * 画面生成完了時の処理
	 *
	 * @param view               View
	 * @param savedInstanceState SavedInstanceState
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		FragmentActivity activity = getActivity();

		// With no attached activity the observer is never registered, so the list keeps showing
		// the empty view.
		if (activity == null){
			return;
		}

		//ViewModelを作成
		ShoppingStampListViewModel viewModel = new ViewModelProvider(this).get(ShoppingStampListViewModel.class);

		//表示更新を監視できるようLiveDataを使う
		viewModel.getShoppingStampListData().observe(getViewLifecycleOwner(), dataObserver);
	}

	/**
	 * 生成時の処理
	 *
	 * @param savedInstanceState SavedInstanceState
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
