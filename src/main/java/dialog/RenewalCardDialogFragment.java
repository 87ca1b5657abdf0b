/*
 * Shows the renewed points card full-screen as a dialog. The dialog's own view is an empty frame,
 * and a card host fragment is placed into it. The dialog window keeps the screen on until a timer
 * clears the flag, and dismissing the dialog finishes the hosting activity. The keep time and the
 * portrait lock arrive through the arguments that newInstance builds.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.fragment.CardHostFragment;

/**
 * The renewed points card as a full-screen dialog ({@link CardHostFragment} inside). It keeps the
 * screen on for the keep time; closing it closes the screen.
 */
public class RenewalCardDialogFragment extends DialogFragment {
    /**
     * Argument keys read back in onViewCreated; the keep time is stored in seconds.
     */
    private static final String ARG_KEEP_TIME = "keep_time";
    private static final String ARG_VERTICAL_ONLY = "vertical_only";

    /**
     * Bound to the main looper, so the flag clearing runs on the UI thread that owns the window.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Clears only the keep-screen-on flag and leaves the dialog open; the null checks cover a run
     * after the dialog or its window is gone.
     */
    private final Runnable keepTimeEnd = new Runnable() {
        @Override
        public void run() {
            final Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    /**
     * @param keepTime   seconds the screen is kept on
     * @param isVertical whether the card stays in portrait
     * @return the dialog
     */
    public static RenewalCardDialogFragment newInstance(int keepTime, boolean isVertical) {
        final Bundle args = new Bundle();
        args.putInt(ARG_KEEP_TIME, keepTime);
        args.putBoolean(ARG_VERTICAL_ONLY, isVertical);
        final RenewalCardDialogFragment fragment = new RenewalCardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme with no title, so the card fills the screen over the activity
        // without a dialog frame.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A bare frame with a fixed id is the container the child card fragment is added to.
        final FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.renewal_card_dialog_container);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only on first creation: after a recreation the child fragment manager restores the
        // card host itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.renewal_card_dialog_container, CardHostFragment.newInstance(null))
                    .commitNow();
        }
        // The portrait lock applies to the whole activity, not just the dialog.
        if (requireArguments().getBoolean(ARG_VERTICAL_ONLY)) {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final Window window = requireDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The delay is in milliseconds as a long: keepTime 30 gives 30 * 1000L = 30000 ms, and the
        // long multiply cannot overflow an int. The timer restarts with the full keep time each
        // time the view is created.
        handler.postDelayed(keepTimeEnd, requireArguments().getInt(ARG_KEEP_TIME) * 1000L);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending flag clear so it cannot run against a dialog whose view is gone; a
        // recreated view posts a fresh one.
        handler.removeCallbacks(keepTimeEnd);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // A dismiss during a configuration change, such as rotation, is part of recreating the
        // dialog, so the activity stays alive then; any other dismiss closes the screen.
        if (activity != null && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
