/*
 * Launch modal for beginner missions. It hosts StartUpModalFragment in a container and locks
 * portrait except on API 26. The back key is passed to the fragment, which handles it. A back-key
 * analytics event is sent on every back press. Each resume sends a screen view and sets the
 * resumed flag, which onPause clears. onTutorialClosed turns the user's choice into the activity
 * result for the screen that started it.
 */
package com.ixvano.android.dpoint.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.StartUpModalFragment;

/**
 * ビギナーズミッション発動画面
 */
public class BeginnerStartUpModalActivity extends RenewalBaseActivity {
    /**
     * ログタグ
     */
    private static final String logTag = BeginnerStartUpModalActivity.class.getSimpleName();
    /**
     * フラグメントのタグ
     */
    private static final String fragmentTag = logTag + "_001";
    /**
     * 画面が見えているか
     */
    private boolean resumed;

    /**
     * {@inheritDoc}
     *
     * @return 画面名。解析対象外とするため、nullを返す
     */
    @Nullable
    @Override
    public AnalyticsScreen getScreenName() {
        return null;
    }

    /**
     * StartUpFragmentを取得する。
     *
     * @return StartUpFragment
     */
    private StartUpModalFragment getStartUpFragment() {
        // Null is returned both when no fragment has the tag and when the tagged fragment is of
        // another type.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment instanceof StartUpModalFragment) {
            return (StartUpModalFragment)fragment;
        }
        return null;
    }

    /**
     * StartUpModalFragmentを表示する。
     */
    private void showStartUpFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing fragment under the tag is re-shown rather than added again.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        boolean isNew = false;
        if (null == fragment) {
            fragment = StartUpModalFragment.newInstance();
            isNew = true;
        }

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isNew) {
            transaction.add(R.id.beginner_start_up_modal_container, fragment, fragmentTag);
            // The transition animation is disabled when the fragment is first added.
            overridePendingTransition(0, 0);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /**
     * 戻るキーをフラグメントに通知して、戻るボタンのアクションを送信する。
     */
    @Override
    public void onBackPressed() {
        // When the fragment exists it decides how back is handled. The default back behavior runs
        // only when there is no fragment.
        final StartUpModalFragment fragment = getStartUpFragment();
        if (fragment != null) {
            fragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }

        // ビーコン送信
        DocomoApplication.getInstance().sendAnalytics(
                AnalyticsScreen.BEGINNER_MISSION_FIRST_INFO.getValue(),
                AnalyticsAction.BACKKEY.getValue(),
                AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP.getValue()
        );
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment is added, because the container lives in it.
        setContentView(R.layout.activity_beginner_start_up_modal);

        // フラグメントを表示する。
        showStartUpFragment();

        // API 26 以外の場合のみ縦固定にする。
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // On every level other than API 26 the screen is fixed to portrait; on 26 the
            // orientation is left unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resumed is true only between onResume and onPause.
        resumed = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A screen view is sent on every resume, not just the first.
        DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.BEGINNER_MISSION_FIRST_INFO);
    }

    /**
     * The modal's exit animation has ended (the screen is finished right after): the result tells
     * the screen that started it whether the mission is started (OK) or the modal was closed back.
     *
     * @param context the screen
     * @param start   true when "start" was tapped, false when the modal was closed back
     */
    public void onTutorialClosed(final Context context, final boolean start) {
        // For example, tapping start gives RESULT_OK, while closing the modal gives
        // RESULT_CANCELED.
        setResult(start ? RESULT_OK : RESULT_CANCELED);
    }
}
