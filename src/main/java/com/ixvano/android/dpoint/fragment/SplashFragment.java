package com.ixvano.android.dpoint.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.R;

/**
 * The start screen's splash: the logo fades in; the screen is told when the animation has ended
 * (also when it is stopped early).
 */
public class SplashFragment extends Fragment {

    /** Length of the logo's fade-in. */
    private static final long ANIMATION_MILLIS = 1000L;

    /**
     * Told when the splash animation has ended.
     */
    public interface SplashListener {
        /** The splash animation has ended. */
        void onAnimationFinished();
    }

    @Nullable
    private SplashListener listener;
    @Nullable
    private ObjectAnimator animator;

    /**
     * @return a new splash
     */
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        listener = context instanceof SplashListener ? (SplashListener) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animator = ObjectAnimator.ofFloat(view.findViewById(R.id.iv_splash_logo), View.ALPHA, 0f, 1f);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        animator.start();
    }

    /**
     * Ends the animation now (the logo is shown in full; the screen is told if it was running).
     */
    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }
}
