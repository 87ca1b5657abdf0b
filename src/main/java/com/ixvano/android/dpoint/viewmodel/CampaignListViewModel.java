package com.ixvano.android.dpoint.viewmodel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.CampaignJsonModel;
import com.ixvano.android.dpoint.json.model.CampaignJsonModel.Campaign;

import java.util.ArrayList;
import java.util.List;

import com.ixvano.android.dpoint.preference.CampaignListRefresher;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CampaignDao;

/**
 * Campaigns of the campaign list screen, read from the stored {@code CampaignList} download
 * ({@link CampaignDao}). The list is read again when a download asks for a refresh
 * ({@link CampaignListRefresher#ACTION}) and when the screen comes back after it was stopped.
 */
public class CampaignListViewModel extends AndroidViewModel {

    /**
     * What the list shows.
     */
    public enum ListState {
        /** the stored list holds campaigns */
        SHOWN,
        /** nothing is stored, or the stored list is empty */
        EMPTY
    }

    private final MutableLiveData<List<Campaign>> pages = new MutableLiveData<List<Campaign>>() {
        @Override
        protected void onActive() {
            super.onActive();
            // Back on screen after onViewStopped: the stored list may have been replaced meanwhile.
            if (reloadOnActive) {
                reloadOnActive = false;
                load();
            }
        }
    };

    private ListState listState = ListState.EMPTY;
    private boolean loaded;
    private boolean reloadOnActive;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            load();
            // The refresh asked for has been applied.
            CampaignListRefresher.refresh(DocomoApplication.getInstance(), false);
        }
    };

    public CampaignListViewModel(@NonNull final Application application) {
        super(application);
        LocalBroadcastManager.getInstance(DocomoApplication.getInstance()).registerReceiver(refreshReceiver,
                new IntentFilter(CampaignListRefresher.ACTION));
    }

    /**
     * @return the campaigns to show; the stored list is read on the first call
     */
    public LiveData<List<Campaign>> getPages() {
        if (!loaded) {
            load();
        }
        return pages;
    }

    /**
     * @return whether the last read list holds campaigns
     */
    public ListState getListState() {
        return listState;
    }

    /**
     * The screen is no longer shown: the list is read again when it is shown next.
     */
    public void onViewStopped() {
        reloadOnActive = true;
    }

    private void load() {
        loaded = true;
        final CampaignJsonModel model = DatabaseExecutor.query(DocomoApplication.getInstance(),
                new DatabaseExecutor.DatabaseCallback<CampaignJsonModel>() {
                    @Override
                    public CampaignJsonModel process(final SQLiteDatabase database) {
                        return new CampaignDao().load(database);
                    }
                });
        final List<Campaign> campaigns = new ArrayList<>();
        if (model != null && model.getCampaignList() != null) {
            for (final CampaignJsonModel.CampaignList entry : model.getCampaignList()) {
                if (entry != null && entry.getCampaign() != null) {
                    campaigns.add(entry.getCampaign());
                }
            }
        }
        listState = campaigns.isEmpty() ? ListState.EMPTY : ListState.SHOWN;
        pages.setValue(campaigns);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        LocalBroadcastManager.getInstance(DocomoApplication.getInstance()).unregisterReceiver(refreshReceiver);
    }
}
