package com.ixvano.android.dpoint.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.view.BeginnerMissionClearModalBackgroundView;
import com.ixvano.android.marketingsdk.json.model.Mission;

import java.util.ArrayList;
import java.util.List;

/**
 * The beginner mission's clear modal, shown inside {@code BeginnerMissionClearModalActivity}: the
 * cleared mission, the number of missions done so far, the points received and the mission now
 * running. The background grows in first; the confirm button then closes the modal, reporting the
 * missions whose reward is not received yet as completed before the screen goes back.
 */
public class MissionClearFragment extends BaseFragment {

    /** Argument: cleared mission (JSON). */
    private static final String ARG_CLEAR_MISSION_INFO = "arg.clear.mission.info";
    /** Argument: running mission (JSON). */
    private static final String ARG_RUNNING_MISSION_INFO = "arg.running.mission.info";
    /** Argument: number of completed missions. */
    private static final String ARG_COMPLETE_MISSION_COUNT = "arg.complete.mission.count";
    /** Argument: total reward points received. */
    private static final String ARG_TOTAL_REWARD_POINT = "arg.total.reward.point";
    /** Argument: ids of the missions whose reward is not received yet. */
    private static final String ARG_MISSION_ID_LIST = "arg.mission.id.list";

    /**
     * Follows the modal's confirm button.
     */
    public interface ClearFragmentListener {
        /**
         * Called while the modal closes.
         *
         * @param doBack true while the modal is going back (a request runs before the screen
         *               closes), false once it is done
         */
        void onConfirmResult(boolean doBack);
    }

    /** Listener of the screen, set by {@link #newInstance}. */
    @Nullable
    private ClearFragmentListener listener;
    /** The confirm button, usable once the background animation has ended. */
    @Nullable
    private View confirmButton;

    /**
     * Creates the modal.
     *
     * @param clearMissionInfo        cleared mission (JSON)
     * @param runningMissionInfo      running mission (JSON)
     * @param completeMissionCount    number of completed missions
     * @param totalRewardPoint        total reward points received
     * @param notReceiveMissionIdList ids of the missions whose reward is not received yet
     * @param listener                listener of the screen
     * @return the fragment
     */
    @NonNull
    public static MissionClearFragment newInstance(@Nullable final String clearMissionInfo,
                                                   @Nullable final String runningMissionInfo,
                                                   final int completeMissionCount,
                                                   final int totalRewardPoint,
                                                   @Nullable final List<String> notReceiveMissionIdList,
                                                   @Nullable final ClearFragmentListener listener) {
        final MissionClearFragment fragment = new MissionClearFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_CLEAR_MISSION_INFO, clearMissionInfo);
        args.putString(ARG_RUNNING_MISSION_INFO, runningMissionInfo);
        args.putInt(ARG_COMPLETE_MISSION_COUNT, completeMissionCount);
        args.putInt(ARG_TOTAL_REWARD_POINT, totalRewardPoint);
        if (notReceiveMissionIdList != null) {
            args.putStringArrayList(ARG_MISSION_ID_LIST, new ArrayList<>(notReceiveMissionIdList));
        }
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_clear, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = requireArguments();
        final Mission clearMission = parseMission(args.getString(ARG_CLEAR_MISSION_INFO));
        final Mission runningMission = parseMission(args.getString(ARG_RUNNING_MISSION_INFO));

        final TextView name = view.findViewById(R.id.tv_mission_clear_name);
        name.setText(clearMission != null ? clearMission.getMissionName() : null);
        final TextView count = view.findViewById(R.id.tv_mission_clear_count);
        count.setText(getString(R.string.mission_clear_count, args.getInt(ARG_COMPLETE_MISSION_COUNT)));
        final TextView point = view.findViewById(R.id.tv_mission_clear_point);
        point.setText(getString(R.string.mission_clear_point, args.getInt(ARG_TOTAL_REWARD_POINT)));
        final TextView next = view.findViewById(R.id.tv_mission_clear_next);
        if (runningMission != null) {
            next.setText(getString(R.string.mission_clear_next, runningMission.getMissionName()));
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.GONE);
        }

        confirmButton = view.findViewById(R.id.btn_mission_clear_confirm);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> confirm());

        final BeginnerMissionClearModalBackgroundView background = view.findViewById(R.id.v_mission_clear_background);
        background.startEntryAnimation(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        confirmButton = null;
    }

    /**
     * The background's entry animation has ended: the modal can now be closed.
     */
    public void onBackgroundAnimationEnd() {
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Closes the modal. The missions whose reward is not received yet are first reported as
     * completed; the screen closes when that request has ended, whatever its result.
     */
    private void confirm() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final ArrayList<String> missionIds = requireArguments().getStringArrayList(ARG_MISSION_ID_LIST);
        if (missionIds == null || missionIds.isEmpty()) {
            activity.finish();
            return;
        }
        new MissionApiClient(activity).requestCompletion(new MissionApiClient.MissionCompleteListener() {
            @Override
            public void onStart() {
                notifyConfirmResult(true);
            }

            @Override
            public void onSuccess() {
                activity.runOnUiThread(() -> {
                    notifyConfirmResult(false);
                    activity.finish();
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(() -> {
                    notifyConfirmResult(false);
                    activity.finish();
                });
            }
        }, missionIds);
    }

    /**
     * Tells the screen's listener, if any.
     *
     * @param doBack see {@link ClearFragmentListener#onConfirmResult(boolean)}
     */
    private void notifyConfirmResult(final boolean doBack) {
        if (listener != null) {
            listener.onConfirmResult(doBack);
        }
    }

    /**
     * Parses a mission from its JSON.
     *
     * @param data mission JSON
     * @return the mission, or null when the JSON is empty or broken
     */
    @Nullable
    private static Mission parseMission(@Nullable final String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new Gson().fromJson(data, Mission.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
