package com.ixvano.android.dpointsdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.CardDataManager;
import com.ixvano.android.dpointsdk.datamanager.SdkCardInfoData;
import com.ixvano.android.dpointsdk.view.CustomClickPreventionLinearLayout;
import com.ixvano.android.dpointsdk.view.RenewalCardBackgroundView;
import com.ixvano.android.dpointsdk.widget.RenewalCardTabLayout;

/**
 * Host of the renewed card's parts (background, tabs and their child fragments). While the card's
 * show or hide animation runs, touches on the card and its tabs are held back; when the hide
 * animation has ended, the card screen closes.
 */
public class CardHostFragment extends Fragment {
    private static final String ARG_CARD_DATA = "card_data";

    /** True from the start until the show animation has ended, and again while hiding. */
    private boolean animating = true;

    /**
     * @param cardData the card's coupons and deals, may be null
     * @return the host of the renewed card
     */
    public static CardHostFragment newInstance(@Nullable SdkCardInfoData cardData) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_CARD_DATA, cardData);
        final CardHostFragment fragment = new CardHostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_fragment_card_host, container, false);
    }

    /**
     * Guards the card's views, sets up the tabs on the tab chosen last and plays the show animation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final CustomClickPreventionLinearLayout guard = view.findViewById(R.id.ll_renewal_card_guard);
        guard.setGuard(this);
        final SdkCardInfoData cardData = getArguments() != null
                ? (SdkCardInfoData) getArguments().getParcelable(ARG_CARD_DATA) : null;
        final RenewalCardTabLayout tabs = view.findViewById(R.id.tl_renewal_card_tabs);
        tabs.setupTabs(this, cardData, CardDataManager.getInstance().getCurrentTab().getPosition(), null);
        final RenewalCardBackgroundView background = view.findViewById(R.id.rl_renewal_card_background);
        background.show(this, null, null);
    }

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
