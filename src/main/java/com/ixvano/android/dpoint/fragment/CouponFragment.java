package com.ixvano.android.dpoint.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The coupon screen. Its content depends on data saved elsewhere (the best deals of the coupon
 * category tabs, the registered recommend shortcuts), so the code that saves such data calls
 * {@link #refresh()} to have every coupon screen rebuilt.
 */
public class CouponFragment extends AnalyticsFragment {

    /** Coupon screens between onCreate and onDestroy; touched on the main thread only. */
    private static final Set<CouponFragment> LIVE_FRAGMENTS = new LinkedHashSet<>();

    /** True when a refresh was asked for while this screen was not resumed. */
    private boolean refreshPending;

    /**
     * Rebuilds the coupon screens: a resumed screen at once, any other one when it is next resumed.
     * May be called from any thread (the best deal save runs on the database thread); the work is
     * done on the main thread.
     */
    public static void refresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CouponFragment fragment : new ArrayList<>(LIVE_FRAGMENTS)) {
                    fragment.refreshPending = true;
                    if (fragment.isResumed()) {
                        fragment.rebuild();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LIVE_FRAGMENTS.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            rebuild();
        }
    }

    @Override
    public void onDestroy() {
        LIVE_FRAGMENTS.remove(this);
        super.onDestroy();
    }

    /**
     * Recreates this screen's views (and those of the fragments it holds) by detaching and
     * attaching it again.
     */
    private void rebuild() {
        refreshPending = false;
        final FragmentManager fm = getParentFragmentManager();
        if (fm.isStateSaved()) {
            // The transaction cannot run now; the screen is rebuilt on its next resume.
            refreshPending = true;
            return;
        }
        fm.beginTransaction().detach(this).commitNow();
        fm.beginTransaction().attach(this).commitNow();
    }
}
