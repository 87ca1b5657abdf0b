/*
 * A header holding a category Spinner for the coupon store list that keeps the chosen category
 * selected across list refreshes. setCategories installs a new adapter; its selection callback
 * arms a one-shot item-selected listener that records the position and category text and forwards
 * the position to the caller. The first call selects the caller's initial position, and later
 * calls look up the previously chosen category text in the new list, falling back to the first
 * item.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.fragment.CouponStoreListFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import spinner.SpinnerAdapterFactory;

/**
 * クーポンで利用できる店舗一覧リストのヘッダ（Spinner）
 */
public class RenewalCouponStoreListHeaderView extends LinearLayout {

    /**
     * スピナー
     */
    private Spinner spinner;
    /**
     * 表示フラグメント
     */
    private WeakReference<CouponStoreListFragment> fragmentRef;
    /**
     * スピナーのポジション
     */
    private int selectedPosition = 0;
    /**
     * カテゴリテキスト
     */
    private String selectedCategory = null;
    /**
     * 初回フラグ
     */
    private boolean firstLoad = true;

    public RenewalCouponStoreListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 現在の選択項目が存在する場合はそのポジションを、無い場合は0を返す。
     *
     * @param categories カテゴリのリスト
     * @return 選択項目のポジション
     */
    private int findSelectedPosition(List<CharSequence> categories) {
        // null なら先頭アイテムを選択状態にする
        if (selectedCategory == null) {
            // With no recorded category (for example before any selection has been saved), the
            // first item is selected.
            return 0;
        }
        // 更新後の一覧に選択されていた項目が存在しなかった場合、先頭アイテムを選択状態にする
        if (!categories.contains(selectedCategory)) {
            return 0;
        }
        // カテゴリリストから選択項目と一致する要素を探し、そのIndexを返す
        for (int i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(categories.get(i), selectedCategory)) {
                return i;
            }
        }

        // Reached only if contains matched but TextUtils.equals did not; the first item is used.
        return 0;
    }

    /**
     * Viewの初期生成
     *
     * @param context コンテキスト
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.view_renewal_coupon_store_list_header, this);

        spinner = layout.findViewById(R.id.sp_coupon_store_list_category);
    }

    /**
     * スピナーデータセット
     */
    public void setCategories(List<CharSequence> categories, int initialPosition, SpinnerAdapterFactory.OnSelectListener listener) {
        spinner.setAdapter(SpinnerAdapterFactory.create(getContext(), categories, new SpinnerAdapterFactory.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // The item-selected listener is installed only from the adapter's onSelect
                // callback, so no selection is reported before that callback fires.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The listener removes itself first, so one selection is reported per
                        // arming and the setSelection call below cannot fire it again.
                        parent.setOnItemSelectedListener(null);
                        selectedPosition = position;
                        // The category is saved as text so later calls to setCategories can find
                        // it in a new list.
                        selectedCategory = (String) (spinner.getSelectedItem());
                        listener.onSelect(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        parent.setOnItemSelectedListener(null);
                    }
                });
            }
        }));
        // initialPosition must be a valid index, because categories.get is called with it
        // directly.
        if (firstLoad) {
            selectedPosition = initialPosition;
            selectedCategory = (String) categories.get(initialPosition);
            firstLoad = false;
        } else {
            // 変更が無くても再セットするので必ずポジションをセットする
            selectedPosition = findSelectedPosition(categories);
        }

        // Always applied, even when the position did not change, because a new adapter has just
        // been set.
        spinner.setSelection(selectedPosition);
    }

    /**
     * 選択されたカテゴリーのポジションの取得
     *
     * @return カテゴリーのポジション
     */
    public int getSelectedCategoryPosition() {
        // Returns the position last recorded by setCategories or by a reported selection.
        return selectedPosition;
    }

    /**
     * フラグメントのセット
     *
     * @param fragment フラグメント
     */
    public void setFragment(CouponStoreListFragment fragment) {
        // Held weakly so this view does not keep the fragment from being garbage collected.
        fragmentRef = new WeakReference<>(fragment);
    }
}
