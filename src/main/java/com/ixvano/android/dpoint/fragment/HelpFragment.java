package com.ixvano.android.dpoint.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.GuideActivity;

/**
 * ヘルプ画面. The top of the guide: its "about this app" row opens the FAQ screen of
 * {@link GuideActivity}. The help screen view is tracked by GuideActivity itself.
 */
public class HelpFragment extends BaseFragment {

    /** Argument key of the heading shown at the top of the help screen. */
    private static final String ARG_TITLE = "arg.help.title";

    /**
     * Creates the help screen.
     *
     * @param title heading of the help screen, or null for the default help heading
     * @return the fragment
     */
    public static HelpFragment newInstance(final String title) {
        final HelpFragment fragment = new HelpFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help, container, false);

        final String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        final TextView titleView = view.findViewById(R.id.help_title);
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.navigation_drawer_nav_help);
        }

        view.findViewById(R.id.help_about).setOnClickListener(v -> {
            if (getActivity() instanceof GuideActivity) {
                ((GuideActivity) getActivity()).showAboutFragment();
            }
        });
        return view;
    }
}
