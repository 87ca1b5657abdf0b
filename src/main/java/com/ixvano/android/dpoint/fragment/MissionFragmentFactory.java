package com.ixvano.android.dpoint.fragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the fragment the mission list screen shows for its missions.
 */
public final class MissionFragmentFactory {

    private MissionFragmentFactory() {
    }

    /**
     * @param items the missions to show
     * @return the mission list fragment, null when there is no list
     */
    @Nullable
    public static Fragment create(@Nullable final List<MissionData> items) {
        if (items == null) {
            return null;
        }
        return MissionListFragment.newInstance(new ArrayList<>(items));
    }
}
