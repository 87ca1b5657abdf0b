/*
 * Hosts a card dialog fragment and a viewless RenewalFragment. The dialog is shown once on a fresh
 * start, with the card type taken from the intent. RenewalFragment is added or removed on demand
 * under a fixed tag. Touch dispatch drops multi-finger events and new gestures that start within
 * 500 ms of the last accepted one. The activity finishes after recreation when no session exists,
 * and on resume when ElapsedChecker reports enough time since the last pause. Portrait is forced
 * on every API level except O.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import presenter.ActivityPresenter;
import presenter.RenewalCardPresenter;

import dialog.RenewalCardDialogFragment;

import com.ixvano.android.dpointsdk.fragment.RenewalFragment;

import app.util.AppLogger;

import session.UserSession;

import com.ixvano.android.dpointsdk.utils.ElapsedChecker;

public class RenewalCardActivity extends FragmentActivity {

  private static final String TAG = RenewalCardActivity.class.getSimpleName();
  public static final String EXTRA_CARD_TYPE = TAG + "_001";
  private static final String FRAGMENT_TAG = TAG + "_003";
  private final ActivityPresenter presenter = new RenewalCardPresenter(this);
  private long lastTouchTime = 0;
  private long lastPauseTime;
  private boolean resumed;

  @Override
  public boolean dispatchTouchEvent(final MotionEvent event) {
    // Returning true consumes the event. Example: last accepted down time 1000 and a new down time
    // 1300 give a gap of 300, which is under 500, so the event is dropped. Moves within the same
    // gesture share a down time and pass the != check. A dropped event does not update
    // lastTouchTime, so the gap is measured from the last accepted gesture.
    if (event.getPointerCount() > 1) {
      // ２本指以上はNG
      AppLogger.d(TAG, "this event multi tap:");
      return true;
    } else if (event.getDownTime() != lastTouchTime && event.getDownTime() - lastTouchTime < 500) {

      // 0.5秒以内のタッチはNG
      AppLogger.d(TAG, "this event mey be mistake");
      return true;
    }
    lastTouchTime = event.getDownTime();
    return super.dispatchTouchEvent(event);
  }

  /** {@inheritDoc} */
  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppLogger.v(TAG, ".onCreate: State:" + savedInstanceState + " :");
    if (savedInstanceState == null) {
      showCardDialog();
    } else {
      // After recreation the restored dialog is reused, but without a session the activity cannot
      // go on and finishes.
      if (UserSession.getInstance() == null) {
        AppLogger.w(TAG, "sdk was removed");
        finish();
      }
    }
    // Build.VERSION_CODES.O is API 26, the one level where the orientation is not locked.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    AppLogger.end(TAG, ".onCreate:");
  }

  private void showCardDialog() {
    final Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    // The card type falls back to 300 when the extra is missing. showNow commits at once, so
    // getCardDialog can find the dialog by its class-name tag straight away.
    final int cardType = intent.getIntExtra(EXTRA_CARD_TYPE, 300);
    final boolean isVertical = intent.getBooleanExtra("isVerticalOnly", false);
    RenewalCardDialogFragment.newInstance(cardType, isVertical)
                  .showNow(getSupportFragmentManager(), RenewalCardDialogFragment.class.getSimpleName());
  }

  public RenewalCardDialogFragment getCardDialog() {
    final Fragment fragment = getSupportFragmentManager().findFragmentByTag(RenewalCardDialogFragment.class.getSimpleName());
    if (fragment instanceof RenewalCardDialogFragment) {
      return (RenewalCardDialogFragment) fragment;
    }
    return null;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The pause time is kept so that onResume can ask ElapsedChecker whether the activity was away
    // too long.
    lastPauseTime = System.currentTimeMillis();
    resumed = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    final ElapsedChecker elapsedChecker = new ElapsedChecker(lastPauseTime);
    if (elapsedChecker.isElapsed()) {
      finish();
    }
    resumed = true;
  }

  public RenewalFragment getRenewalFragment() {
    final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    if (fragment instanceof RenewalFragment) {
      return (RenewalFragment) fragment;
    }
    return null;
  }

  public void addRenewalFragment() {
    // Returns early when a fragment already sits under FRAGMENT_TAG, so repeated calls add only
    // one.
    if (getRenewalFragment() != null) {
      return;
    }
    final RenewalFragment renewal = RenewalFragment.newInstance();
    getSupportFragmentManager().beginTransaction()
        .add(renewal, FRAGMENT_TAG).commit();
  }

  public void removeRenewalFragment() {
    final RenewalFragment fragment = getRenewalFragment();
    // Nothing to remove when no RenewalFragment is attached under FRAGMENT_TAG.
    if (fragment == null) {
      return;
    }
    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
  }

  public ActivityPresenter getPresenter() {
    return presenter;
  }
}
