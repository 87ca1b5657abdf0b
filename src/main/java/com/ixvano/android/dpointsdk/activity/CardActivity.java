/*
 * Shows the card screen by hosting a card fragment, filters touch input, and closes when back is
 * pressed or when ElapsedChecker judges the pause too long. On a fresh start, onCreate adds the
 * card fragment built from intent extras. On restore, it relies on the FragmentManager and
 * finishes if the session singleton is gone. onPause records the time that onResume passes to
 * ElapsedChecker, and onDestroy clears and stops the session unless the card view reports an
 * invalid state.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import presenter.CardPresenterImpl;
import presenter.ActivityPresenter;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.view.CardTopView;

import model.CardState;

import fragments.OverlayFragment;
import fragments.CardFragment;

import app.util.AppLogger;
import session.UserSession;
import com.ixvano.android.dpointsdk.utils.ElapsedChecker;

public class CardActivity extends FragmentActivity {
    private static final String TAG = CardActivity.class.getSimpleName();

    /**
     * Intent extra read as an int in showCardFragment. When it is absent, the fragment gets 300,
     * the same value as AppSettingData.DEFAULT_BRIGHTNESS_KEEP_TIME.
     */
    public static final String EXTRA_KEEP_TIME = CardActivity.class.getSimpleName() + "_002";

    /**
     * Tags let the activity find its fragments again after recreation instead of adding
     * duplicates.
     */
    private static final String CARD_FRAGMENT_TAG = CardActivity.class.getSimpleName() + "_003";
    private static final String DESIGN_FRAGMENT_TAG = CardActivity.class.getSimpleName() + "_004";
    private static final String OVERLAY_FRAGMENT_TAG = CardActivity.class.getSimpleName() + "_005";

    private final ActivityPresenter presenter = new CardPresenterImpl(this);

    private boolean resumed;

    /**
     * Down time of the last gesture that was let through; 0 until the first touch.
     */
    private long lastTouchTime = 0;

    private long lastPauseTime;

    /**
     * Adds the card fragment only when no fragment carries its tag; an existing one kept by the
     * FragmentManager is just shown.
     */
    private void showCardFragment() {

        FragmentManager manager = getSupportFragmentManager();
        Fragment fr = manager.findFragmentByTag(CARD_FRAGMENT_TAG);
        boolean isNewFragment = false;
        if (fr == null) {
            isNewFragment = true;

            // Defaults used when the activity has no intent.
            boolean isVerticalOnly = false;
            int wakeupKeepTime = 300;
            Intent intent = getIntent();
            if (intent != null) {
                isVerticalOnly = getIntent().getBooleanExtra("isVerticalOnly", false);
                wakeupKeepTime = getIntent().getIntExtra(EXTRA_KEEP_TIME, 300);
            }

            fr = CardFragment.newInstance(wakeupKeepTime, isVerticalOnly);

        }

        FragmentTransaction ft = manager.beginTransaction();
        if (isNewFragment) {
            AppLogger.debug(TAG, ".showCardFragment: isNewFragment.");
            ft.add(R.id.dpoint_card_container, fr, CARD_FRAGMENT_TAG);
            // Passing 0 for both animations suppresses the transition.
            overridePendingTransition(0,0);
        } else {
            ft.show(fr);
        }
        ft.commit();
    }

    /**
     * カードフラグメントを取得します
     * @return カードフラグメント
     */
    public CardFragment getCardFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fr = manager.findFragmentByTag(CARD_FRAGMENT_TAG);
        // The instanceof check also covers a null lookup, so callers get null when the fragment is
        // absent or of another type.
        if (!(fr instanceof CardFragment)) {
            return null;
        }

        return (CardFragment) fr;
    }

    public OverlayFragment getOverlayFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fr = manager.findFragmentByTag(OVERLAY_FRAGMENT_TAG);
        if (!(fr instanceof OverlayFragment)) {
            return null;
        }

        return (OverlayFragment) fr;
    }

    public void removeOverlayFragment() {
        OverlayFragment overlayFragment = getOverlayFragment();
        if (overlayFragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(overlayFragment);
        ft.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Multi-pointer events are consumed by returning true, so no child view sees them.
        if (event.getPointerCount() > 1) {
            AppLogger.debug(TAG, "this event multi tap:");
            return true;
        }

        // Every event of one gesture shares its down time, so the moves and ups of an accepted
        // gesture pass this check. A new gesture starting within 500 ms is dropped: last down at
        // 1000 and new down at 1300 gives 300 < 500. Because lastTouchTime is not updated for a
        // dropped gesture, the rest of that gesture is dropped too.
        if ((event.getDownTime() != lastTouchTime) && (event.getDownTime() - lastTouchTime) < 500) {
            AppLogger.debug(TAG, "this event mey be mistake");
            return true;
        }
        lastTouchTime = event.getDownTime();
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info(TAG, ".onCreate: State:" + savedInstanceState + " :");
        setContentView(R.layout.activity_sdk_card);
        if (savedInstanceState == null) {
            showCardFragment();
        } else {
            // On restore the fragment comes back by itself; without a session the screen closes
            // instead.
            if (null == UserSession.getInstance()) {
                AppLogger.warn(TAG, "sdk was removed");
                finish();
            }
        }

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Android 8.0 以外では縦向きに固定する
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppLogger.verbose(TAG, ".onCreate:");
        getOnBackPressedDispatcher().addCallback(backPressCallback);
    }

    @Override
    protected void onDestroy() {
        if (UserSession.getInstance() != null) {
            final CardTopView topView = new CardTopView(getApplicationContext());
            // A fresh CardTopView is built only to read the current card state. The session is
            // cleared and stopped unless that state is INVALID.
            if (topView.getCurrentState() != CardState.INVALID) {
                UserSession.getInstance().clearSession();
                UserSession.getInstance().stopSession();
            }
        }

        super.onDestroy();
        backPressCallback.remove();
    }

    private final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Measures from the time recorded in onPause; if ElapsedChecker reports the time as
        // elapsed, the card closes instead of reappearing.
        final ElapsedChecker elapsedChecker = new ElapsedChecker(lastPauseTime);
        if (elapsedChecker.isElapsed()) {
            finish();
        }
        resumed = true;
    }

    public ActivityPresenter getPresenter() {
        return presenter;
    }
}
