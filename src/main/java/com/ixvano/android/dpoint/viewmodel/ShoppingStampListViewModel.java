package com.ixvano.android.dpoint.viewmodel;

import androidx.lifecycle.LiveData;

import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;

/**
 * The member's shopping stamp cards for the stamp list: one card per group (the one whose
 * progress comes first) and the cards without a group, in display order.
 */
public class ShoppingStampListViewModel extends ShoppingStampViewModel {

    /**
     * 一覧表示用のスタンプカードを取得する.
     *
     * @return the stamp cards; the first call starts loading them
     */
    public LiveData<ShoppingStampListData> getShoppingStampListData() {
        return getShoppingStampList();
    }

    @Override
    protected void arrange(final ShoppingStampListData data) {
        data.markDuplicateRanks();
        data.retainPreferredPerGroup();
        data.sortForDisplay();
    }
}
