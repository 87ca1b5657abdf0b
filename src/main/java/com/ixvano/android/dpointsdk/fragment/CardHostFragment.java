package com.ixvano.android.dpointsdk.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Host of the renewed card's parts (background, tabs and their child fragments). While the card's
 * show or hide animation runs, touches on the card and its tabs are held back; when the hide
 * animation has ended, the card screen closes.
 */
public class CardHostFragment extends Fragment {

    /** True from the start until the show animation has ended, and again while hiding. */
    private boolean animating = true;

    /**
     * @return whether the card's views must not get touches now
     */
    public boolean isTouchBlocked() {
        return animating;
    }

    /**
     * @return whether the tabs must not get touches now
     */
    public boolean shouldBlockTabTouch() {
        return animating;
    }

    /**
     * Called by the card background when its show animation has ended: touches pass again.
     */
    public void onShowAnimationEnd() {
        animating = false;
    }

    /**
     * Called by the card background when the card has been hidden: the card screen closes.
     *
     * @param animated whether the card was hidden with its animation
     */
    public void onHideAnimationEnd(boolean animated) {
        animating = false;
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
            if (!animated) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
