/*
 * Hosts a help screen and an optional FAQ screen stacked above it in one container. On a fresh
 * start, onCreate adds the help fragment. showAboutFragment replaces it with the FAQ fragment and
 * pushes a back-stack entry. Both the system Back key and the toolbar Home button go through
 * handleBackNavigation, which treats any back-stack entry as "FAQ is showing": it pops that entry
 * and resets the toolbar title, and otherwise finishes the activity. The analytics events sent
 * depend on which of the two inputs triggered the back.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.FaqFragment;
import com.ixvano.android.dpoint.fragment.HelpFragment;

/**
 * Guide Activity
 */
public class GuideActivity extends ToolbarActivity {

    @Override
    public AnalyticsScreen getScreenId() {
        return null;
    }

    /**
     * 「このアプリについて」画面に遷移する。
     */
    public void showAboutFragment() {

        // The FAQ fragment replaces the help fragment and the change is put on the back stack, so
        // popping it brings help back; the tag lets onCreate find the FAQ fragment after
        // recreation.
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, FaqFragment.newInstance(), "tag.fragment.guide.faq");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // The fragment swap does not touch the toolbar, so the title is set by hand here and set
        // back in showHelpScreen.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.label_guide_about);
    }

    @Override
    public void onBackPressed() {
        // Passing false makes the shared handler send the back-key events instead of the Home
        // click event.
        handleBackNavigation(false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        Toolbar mToolBar = findViewById(R.id.toolbar);
        mToolBar.setNavigationIcon(R.drawable.icon_back);

        setSupportActionBar(mToolBar);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
        }

        // After recreation the fragment manager restores the fragments and the back stack itself,
        // so nothing is added again; only the freshly inflated toolbar needs the FAQ title when
        // that fragment is present.
        if (savedInstanceState != null) {
            // 復元された時ToolBarタイトルを設定する
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag("tag.fragment.guide.faq");
            if (fragment != null) {
                mToolBar.setTitle(R.string.label_guide_about);
            }
            return;
        }

        // Clear Fragments
        clearFragments();

        // Runs only on a fresh start, after clearFragments has emptied the manager, so the help
        // fragment is the only one in the container.
        final HelpFragment helpFragment = HelpFragment.newInstance(null);
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, helpFragment, "tag.fragment.guide.help");
        fragmentTransaction.commit();

        // The help screen is reported only on a fresh start, because the restored path returns
        // early.
        AnalyticsInfo.processIntentSimple(getIntent(), AnalyticsScreen.GUIDE_HELP.getValue());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();
        switch (id) {
            // Home button
            case android.R.id.home:
                // Returning true marks the Home tap as consumed.
                handleBackNavigation(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void handleBackNavigation(final boolean isHome) {
        // Only showAboutFragment adds back-stack entries, so a count above 0 means the FAQ
        // fragment is on top.
        final boolean isFaqFragmentPresent = getSupportFragmentManager().getBackStackEntryCount() > 0;

        // A Home tap sends a CLICK event labelled BACK, under QUESTION when FAQ is showing and
        // under GUIDE_HELP otherwise.
        if (isHome) {
            // トラッキング呼び出し（Home Backタップ）
            AnalyticsScreen screenId = AnalyticsScreen.GUIDE_HELP;
            if (isFaqFragmentPresent) {
                screenId = AnalyticsScreen.QUESTION;
            }
            ((DocomoApplication) getApplication()).sendAnalytics(screenId.getValue(), AnalyticsAction.CLICK.getValue(), TrackingLabel.BACK.getValue());
        }
        if (isFaqFragmentPresent) {
            showHelpScreen();
            // トラッキング呼び出し
            if (!isHome) {
                // For the Back key this sends the BACKKEY event from QUESTION; a Home tap already
                // sent its CLICK event above.
                trackBackEvent(isHome);
            }
        } else {
            // トラッキング呼び出し（ボタンタップ）
            DocomoApplication.getInstance().sendBackEvent(AnalyticsScreen.GUIDE_HELP);
            // With no FAQ entry, back leaves the guide; sendBackEvent is called for both inputs,
            // so a Home tap here produces both the CLICK event and this one.
            finish();
        }
    }


    /**
     * ヘルプ画面に遷移.
     */
    private void showHelpScreen() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack is asynchronous, and executePendingTransactions applies it immediately so
        // the help fragment is back before the title changes.
        fragmentManager.popBackStack();
        fragmentManager.executePendingTransactions();

        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.navigation_drawer_nav_help);
    }

    /**
     * Clear Fragments.
     */
    private void clearFragments() {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Every non-null fragment the manager holds is removed in a single transaction.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * false sends a BACKKEY event from QUESTION with GUIDE_HELP as the label; true sends a CLICK
     * event labelled BACK.
     */
    private void trackBackEvent(boolean isHome) {
        // トラッキング呼び出し
        if (!isHome) {
            // トラッキング呼び出し（Back キータップ）
            DocomoApplication.getInstance().sendAnalytics(
                    AnalyticsScreen.QUESTION.getValue(),
                    AnalyticsAction.BACKKEY.getValue(),
                    AnalyticsScreen.GUIDE_HELP.getValue());
        } else {
            // トラッキング呼び出し（HomeBackボタンタップ）
            DocomoApplication.getInstance().sendAnalytics(
                    AnalyticsScreen.QUESTION.getValue(),
                    AnalyticsAction.CLICK.getValue(),
                    TrackingLabel.BACK.getValue());
        }
    }
}
