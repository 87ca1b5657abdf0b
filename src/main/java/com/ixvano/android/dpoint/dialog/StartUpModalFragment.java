package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.view.TutorialForFirstTimeView;

/**
 * The beginner mission's start-up modal, shown inside {@code BeginnerStartUpModalActivity}: the
 * panel grows in when shown; "start" closes it forward (the screen then goes on to the mission),
 * the close button and the back key close it back. The panel's exit animation tells the screen
 * and finishes it.
 */
public class StartUpModalFragment extends Fragment {

    /** The animated panel, set while the view exists. */
    private TutorialForFirstTimeView panel;

    /**
     * Creates the fragment.
     *
     * @return the fragment
     */
    @NonNull
    public static StartUpModalFragment newInstance() {
        return new StartUpModalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_up_modal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        panel = view.findViewById(R.id.v_start_up_modal_panel);
        view.findViewById(R.id.btn_start_up_modal_start).setOnClickListener(v -> close(false));
        view.findViewById(R.id.ib_start_up_modal_close).setOnClickListener(v -> close(true));
        panel.startEntryAnimation(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panel = null;
    }

    /**
     * The back key was pressed on the screen: the modal closes back.
     */
    public void handleBackPressed() {
        close(true);
    }

    /**
     * Plays the panel's exit animation.
     *
     * @param reverse true when the modal is closed back (close button, back key), false when the
     *                mission is started
     */
    private void close(final boolean reverse) {
        if (panel != null) {
            panel.startExitAnimation(reverse);
        }
    }
}
