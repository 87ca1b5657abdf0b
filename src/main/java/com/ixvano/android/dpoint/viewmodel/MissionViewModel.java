package com.ixvano.android.dpoint.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionDataList;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The missions of the mission list screen: each {@link #refresh()} asks the mission server for the
 * member's mission status and delivers its missions (null when the request failed).
 */
public class MissionViewModel extends AndroidViewModel {

    private final MutableLiveData<MissionDataList> missions = new MutableLiveData<>();

    /**
     * @param application the application
     */
    public MissionViewModel(@NonNull final Application application) {
        super(application);
    }

    /**
     * @return the missions, delivered after each refresh
     */
    public LiveData<MissionDataList> getMissions() {
        return missions;
    }

    /**
     * Requests the mission status from the server; the result is posted to {@link #getMissions()}.
     */
    public void refresh() {
        new MissionApiClient(getApplication()).requestMissionStatus(new MissionApiClient.MissionStatusListener() {
            @Override
            public void getMissionStatusResult(@Nullable final MissionAcceptModel missionAcceptModel) {
                super.getMissionStatusResult(missionAcceptModel);
                missions.postValue(missionAcceptModel == null ? null
                        : new MissionDataList(getApplication(), toMissionData(missionAcceptModel)));
            }
        });
    }

    private static List<MissionData> toMissionData(@NonNull final MissionAcceptModel model) {
        final List<MissionData> result = new ArrayList<>();
        if (model.getMissionGroup() == null) {
            return result;
        }
        for (final MissionGroup group : model.getMissionGroup()) {
            if (group == null || group.getMission() == null) {
                continue;
            }
            for (final Mission mission : group.getMission()) {
                if (mission != null && mission.getMissionId() != null) {
                    result.add(new MissionData().setFromMission(group, mission));
                }
            }
        }
        return result;
    }

    /**
     * Makes the {@link MissionViewModel} of an application.
     */
    public static class MissionViewModelFactory implements ViewModelProvider.Factory {

        private final Application application;

        /**
         * @param application the application
         */
        public MissionViewModelFactory(final Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
            return (T) new MissionViewModel(application);
        }
    }
}
