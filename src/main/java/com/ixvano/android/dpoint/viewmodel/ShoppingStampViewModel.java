package com.ixvano.android.dpoint.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import mission.ShoppingStampBuilder;
import com.ixvano.android.dpoint.mission.MissionStampRepository;

/**
 * The member's shopping stamp cards for the stamp detail screen: every card, its rank in its
 * group marked, in display order. Loaded from {@link MissionStampRepository} when first asked
 * for; null when the cards could not be fetched or there are none.
 */
public class ShoppingStampViewModel extends ViewModel {

    private MutableLiveData<ShoppingStampListData> shoppingStampList;

    /**
     * スタンプカード一覧を取得する.
     *
     * @return the stamp cards; the first call starts loading them
     */
    public LiveData<ShoppingStampListData> getShoppingStampList() {
        if (shoppingStampList == null) {
            shoppingStampList = new MutableLiveData<>();
            load();
        }
        return shoppingStampList;
    }

    private void load() {
        MissionStampRepository.getInstance().fetchStampCards(new MissionStampRepository.MissionStampCallback() {
            @Override
            public void onResult(final MissionStampCardsAcceptModel model) {
                final ShoppingStampListData data = new ShoppingStampListData(
                        new ShoppingStampBuilder(model).build(DocomoApplication.getInstance()));
                arrange(data);
                shoppingStampList.postValue(data.getStampCards().isEmpty() ? null : data);
            }

            @Override
            public void onError() {
                shoppingStampList.postValue(null);
            }
        }, false);
    }

    /**
     * Puts the fetched cards in the form this screen shows them.
     *
     * @param data the fetched cards (a mutable list)
     */
    protected void arrange(final ShoppingStampListData data) {
        data.markDuplicateRanks();
        data.sortForDisplay();
    }
}
