package com.ixvano.android.dpoint.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixvano.android.dpointsdk.datamanager.CardDataManager;
import com.ixvano.android.dpointsdk.datamanager.SdkDealsInfoData;

import java.util.List;

/**
 * The recommended deals of the card ({@link CardDataManager#getRecommendDeals()}) shown in the
 * message list's recommend carousel; null or empty hides the carousel.
 */
public class RecommendViewModel extends ViewModel {

    private final MutableLiveData<List<SdkDealsInfoData>> data = new MutableLiveData<>();

    /** @return the deals */
    public LiveData<List<SdkDealsInfoData>> getData() {
        return data;
    }

    /**
     * Reads the deals the card holds now (on the main thread).
     */
    public void refresh() {
        data.setValue(CardDataManager.getInstance().getRecommendDeals());
    }
}
