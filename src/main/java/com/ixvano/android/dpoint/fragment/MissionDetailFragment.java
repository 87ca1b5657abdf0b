/*
 * Shows one mission's details from the MissionData that newInstance stores as a parcelable
 * argument. onCreateView inflates the layout, and onViewCreated reads the mission back to fill in
 * its name, text, reward and end date. The text falls back to the mission's overview when its own
 * text is empty. The link button appears only when the mission has a link URL, and a tap on it
 * hands that URL to SchemeHandler.
 */
package com.ixvano.android.dpoint.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * The mission detail screen's content: the mission's name, text, reward and end date, and its link
 * button (shown when the mission has a link), which opens the link.
 */
public class MissionDetailFragment extends Fragment {

    /**
     * The one argument key: newInstance writes the mission under it and onViewCreated reads it
     * back.
     */
    private static final String ARG_MISSION_DATA = "arg_mission_data";

    /**
     * @param data the mission shown, may be null (nothing is shown)
     * @return the fragment
     */
    public static MissionDetailFragment newInstance(@Nullable final MissionData data) {
        final MissionDetailFragment fragment = new MissionDetailFragment();
        final Bundle args = new Bundle();
        // A null mission is stored as is; onViewCreated then finds null and leaves the layout as
        // inflated.
        args.putParcelable(ARG_MISSION_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments cannot fail here, because newInstance always sets an arguments Bundle,
        // even for a null mission.
        final MissionData data = requireArguments().getParcelable(ARG_MISSION_DATA);
        if (data == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.tv_mission_detail_name)).setText(data.getMissionName());
        ((TextView) view.findViewById(R.id.tv_mission_detail_text)).setText(
                TextUtils.isEmpty(data.getMissionText()) ? data.getMissionOverview() : data.getMissionText());
        ((TextView) view.findViewById(R.id.tv_mission_detail_reward)).setText(data.getRewardLabel());
        ((TextView) view.findViewById(R.id.tv_mission_detail_end_date)).setText(data.getEndDateTimeText(requireContext()));

        final Button link = view.findViewById(R.id.btn_mission_detail_link);
        // With no link URL the button is hidden, so it is never shown without something to open.
        if (TextUtils.isEmpty(data.getLinkUrl())) {
            link.setVisibility(View.GONE);
        } else {
            link.setVisibility(View.VISIBLE);
            link.setText(data.getLinkButtonWord());
            // Each tap builds a fresh SchemeHandler for the link URL and executes it, passing the
            // mission details screen name, the click action and the button's word to trackScreen.
            link.setOnClickListener(v -> new SchemeHandler.Builder(data.getLinkUrl(), this)
                    .trackScreen(AnalyticsScreen.MISSION_DETAILS.getName(), AnalyticsAction.CLICK.getValue(),
                            data.getLinkButtonWord())
                    .build().execute());
        }
    }
}
