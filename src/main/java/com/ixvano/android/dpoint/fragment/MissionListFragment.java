/*
 * Shows a list of missions passed as a parcelable ArrayList argument, one row per mission with its
 * name, reward and end date. onViewCreated reads the list, gives it to a RecyclerView through
 * MissionAdapter, and shows the empty-list text when there are no missions. MissionHolder keeps
 * each row's three text views so binding need not look them up again. Tapping a row starts
 * MissionDetailActivity with that row's MissionData as an extra.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.MissionDetailActivity;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The mission list of the mission list screen: one row per mission (name, reward, end date); a
 * tap opens the mission's detail screen.
 */
public class MissionListFragment extends Fragment {

    /**
     * Key under which newInstance stores the missions and onViewCreated reads them back.
     */
    private static final String ARG_MISSIONS = "arg_missions";

    /**
     * @param missions the missions shown
     * @return the fragment
     */
    public static MissionListFragment newInstance(final ArrayList<MissionData> missions) {
        final MissionListFragment fragment = new MissionListFragment();
        final Bundle args = new Bundle();
        // The list is stored as passed; MissionFragmentFactory hands in its own copy of the
        // caller's list.
        args.putParcelableArrayList(ARG_MISSIONS, missions);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is null when newInstance was given a null list, so the null case is handled below.
        final List<MissionData> missions = requireArguments().getParcelableArrayList(ARG_MISSIONS);
        final RecyclerView list = view.findViewById(R.id.rv_mission_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing on
        // size().
        list.setAdapter(new MissionAdapter(missions != null ? missions : new ArrayList<MissionData>()));
        // The empty text is shown for a null or empty list and hidden otherwise; for example, 0
        // missions makes it VISIBLE and 3 missions makes it GONE.
        view.findViewById(R.id.tv_mission_list_empty).setVisibility(
                missions == null || missions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the detail screen for the tapped row's mission.
     */
    private void openDetail(final MissionData data) {
        final Intent intent = new Intent(requireContext(), MissionDetailActivity.class);
        // The key MissionDetailActivity reads.
        intent.putExtra("intent_key_mission_data", data);
        startActivity(intent);
    }

    /**
     * Keeps the list it was given rather than a copy, so every row is bound from the same list
     * read from the arguments.
     */
    private class MissionAdapter extends RecyclerView.Adapter<MissionHolder> {

        private final List<MissionData> missions;

        MissionAdapter(final List<MissionData> missions) {
            this.missions = missions;
        }

        @NonNull
        @Override
        public MissionHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            return new MissionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mission, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final MissionHolder holder, final int position) {
            // The position always lies between 0 and getItemCount() - 1, so the index stays in
            // range.
            final MissionData data = missions.get(position);
            holder.name.setText(data.getMissionName());
            holder.reward.setText(data.getRewardLabel());
            holder.endDate.setText(data.getListEndDateText(holder.itemView.getContext()));
            // The listener is set again on every bind, so a recycled row opens the mission now
            // bound to it rather than the one it showed before.
            holder.itemView.setOnClickListener(v -> openDetail(data));
        }

        @Override
        public int getItemCount() {
            return missions.size();
        }
    }

    /**
     * Finds the three text views once, when the row is inflated, and keeps them for every later
     * bind.
     */
    private static class MissionHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView reward;
        final TextView endDate;

        MissionHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_mission_name);
            reward = itemView.findViewById(R.id.tv_mission_reward);
            endDate = itemView.findViewById(R.id.tv_mission_end_date);
        }
    }
}
