/*
 * Hosts the card design setting screen: a CardDesignFragment in the container and, on top of it, a
 * CardSelectFragment listing thumbnails. It implements CardDesignSelectView, so the callbacks for
 * a selected design and for the notice, error and cancel dialogs first dismiss the selection
 * layer. Back and toolbar Up both close that layer if it is shown. Otherwise they finish, reset
 * the design fragment and, when the activity was launched with EXTRA_BACK_TO_CARD, return to the
 * card through the session. The session token seen at creation is compared on destroy to decide
 * whether to start the cloud update service.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import presenter.CardDesignSelectView;

import com.ixvano.android.dpointsdk.R;

import dialog.ErrorDialogFragment;
import dialog.NoticeDialogFragment;

import java.util.ArrayList;

import fragments.CardDesignFragment;
import fragments.CardSelectFragment;

import com.ixvano.android.dpointsdk.analytics.Analytics;
import session.UserSession;

public class CardDesignSelectActivity extends BaseActivity implements CardDesignSelectView {

    /**
     * Serves as both the intent extra and the saved-state key, so the flag survives recreation.
     */
    public static final String EXTRA_BACK_TO_CARD = CardDesignSelectActivity.class.getSimpleName() + ".backToCard";
    /**
     * Session token seen on a fresh create, which onDestroy compares with the current token. It is
     * not set on the restore path, where it stays null.
     */
    private String initialToken;
    private boolean backToCard;
    private boolean resumed;

    /**
     * Runs after finish(). It resets the design fragment and, only when backToCard is set, asks
     * the session to return to the card.
     */
    private void finishAndReturn() {
        resetCardDesignFragment();
        if (backToCard) {
            UserSession.getInstance().returnToCard();
        }
    }

    /**
     * Returns true when a select fragment existed and was dismissed, so back and Up close just
     * that layer instead of the screen.
     */
    private boolean dismissTopFragment() {
        final CardSelectFragment cardSelectFragment = getSelectFragment();
        if (cardSelectFragment == null) {
            return false;
        }
        dismissFragments();

        return true;
    }

    private CardDesignFragment getCardDesignFragment() {
        final Fragment fragment = findFragment(CardDesignFragment.class.getSimpleName());
        if (!(fragment instanceof CardDesignFragment)) {
            return null;
        }
        return (CardDesignFragment)fragment;
    }

    /**
     * Fragments are added with their simple class names as tags, which is what the lookups here
     * use.
     */
    private Fragment findFragment(final String fragmentName) {
        return getSupportFragmentManager().findFragmentByTag(fragmentName);
    }

    private CardSelectFragment getSelectFragment() {
        final Fragment fragment = findFragment(CardSelectFragment.class.getSimpleName());
        if (!(fragment instanceof CardSelectFragment)) {
            return null;
        }
        return (CardSelectFragment)fragment;
    }

    /**
     * Starts the service only when the token has changed since creation, a cloud update service
     * exists, and it supplies an intent; if any of these is missing, the call returns silently.
     * With initialToken null after a restore, any non-null current token counts as changed.
     */
    private void startCloudUpdateService() {
        if (TextUtils.equals(initialToken, UserSession.getInstance().getToken())) {
            return;
        }
        if (UserSession.getInstance().getCloudUpdateService() == null) {
            return;
        }
        final Intent intent = UserSession.getInstance().getCloudUpdateService().getCloudUpdateServiceIntent(this);
        if (intent == null) {
            return;
        }
        startService(intent);
    }

    /**
     * Clears leftover fragments in one transaction before the design fragment is added; null
     * entries in the list are skipped.
     */
    private void removeAllFragments() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment br : getSupportFragmentManager().getFragments()) {
            if (br != null) {
                ft.remove(br);
            }
        }
        ft.commit();
    }

    private void resetCardDesignFragment() {
        FragmentManager manager = getSupportFragmentManager();
        final Fragment fragment = manager.findFragmentByTag(CardDesignFragment.class.getSimpleName());
        if (!(fragment instanceof CardDesignFragment)) {
            return;
        }

        ((CardDesignFragment) fragment).reset();
    }

    /**
     * First turns selection off on the design fragment, then removes the select fragment if
     * present; either fragment may be absent.
     */
    private void dismissFragments() {
        final CardDesignFragment cardDesignFragment = getCardDesignFragment();
        if (cardDesignFragment != null) {
            cardDesignFragment.setSelectable(false);
        }

        final CardSelectFragment cardSelectFragment = getSelectFragment();
        if (cardSelectFragment != null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(cardSelectFragment);
            ft.commit();
        }
    }

    /**
     * Closes the select layer first, then stores the chosen thumbnail and redraws the design view.
     */
    @Override
    public void onDesignSelected(String thumbnail) {
        dismissFragments();

        final CardDesignFragment cardDesignFragment = getCardDesignFragment();
        if (cardDesignFragment != null) {
            cardDesignFragment.setSelectedDesign(thumbnail);
            cardDesignFragment.updateView();
        }
    }

    /**
     * Returns false without adding anything when a select fragment is already found by tag. The
     * new fragment is added with no container ID, only a tag.
     */
    public boolean addSelectFragment(final ArrayList<String> thumbnails, final String selectedType, final String currentType) {
        if (getSelectFragment() != null) {
            return false;
        }

        CardSelectFragment cardSelectFragment = CardSelectFragment.newInstance(thumbnails, selectedType, currentType);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(cardSelectFragment, cardSelectFragment.getClass().getSimpleName());
        ft.commit();

        return true;
    }

    @Override
    public void showNoticeDialog() {
        dismissFragments();

        // Notice and cancel dialogs use the same fragment class and tag and differ only in the
        // boolean passed to newInstance.
        final NoticeDialogFragment dialogFragment = NoticeDialogFragment.newInstance(getApplicationContext(), true);
        dialogFragment.show(getSupportFragmentManager(), NoticeDialogFragment.class.getSimpleName());
    }

    @Override
    public void showErrorDialog(final String storeName) {
        dismissFragments();

        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(getApplicationContext(), storeName);
        errorDialogFragment.show(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    @Override
    public void showCancelDialog() {
        dismissFragments();

        final NoticeDialogFragment dialogFragment = NoticeDialogFragment.newInstance(getApplicationContext(), false);
        dialogFragment.show(getSupportFragmentManager(), NoticeDialogFragment.class.getSimpleName());
    }

    private final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (dismissTopFragment()) {
                return;
            }
            // finish() only schedules the close, so finishAndReturn still runs its reset and
            // return afterwards.
            finish();
            finishAndReturn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the intent; with neither, backToCard stays false.
        if (savedInstanceState != null) {
            backToCard = savedInstanceState.getBoolean(EXTRA_BACK_TO_CARD);
        } else {
            if (getIntent() != null) {
                backToCard = getIntent().getBooleanExtra(EXTRA_BACK_TO_CARD, false);
            }
        }

        setContentView(R.layout.activity_card_design_select);

        final Toolbar toolbar = findViewById(R.id.toolbar_card_design_select);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // On restore, fragments come back from the FragmentManager. Returning here also skips
        // setting initialToken.
        if (savedInstanceState != null) {
            // The callback is registered on this path too, because the registration at the end of
            // onCreate is skipped.
            getOnBackPressedDispatcher().addCallback(backPressCallback);
            return;
        }

        removeAllFragments();

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CardDesignFragment fragment = new CardDesignFragment();
        ft.add(R.id.container, fragment, CardDesignFragment.class.getSimpleName());
        ft.commit();
        // Recorded after the design fragment is queued; startCloudUpdateService compares against
        // it on destroy.
        initialToken = UserSession.getInstance().getToken();

        if (backPressCallback != null) {
            getOnBackPressedDispatcher().addCallback(backPressCallback);
        }
    }

    @Override
    protected void onDestroy() {
        // onDestroy also runs when the activity is recreated, so the session is cleared and the
        // service check is made then as well.
        if (UserSession.getInstance() != null) {
            UserSession.getInstance().clearSession();
        }
        startCloudUpdateService();
        super.onDestroy();
        backPressCallback.remove();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the flag so the restore branch of onCreate can read it back.
        outState.putBoolean(EXTRA_BACK_TO_CARD, backToCard);
    }

    @Override
    public boolean onSupportNavigateUp() {

        if (dismissTopFragment()) {
            return true;
        }
        // The event is sent only when Up leaves the screen, not when it merely closes the select
        // layer; the back button sends none.
        final String ANALYTICS_CATEGORY = "SDK_CardDesignSetting";
        final String ANALYTICS_PARAM = "Click";
        final String ANALYTICS_BACK_TAP = "Back";
        Analytics.sendEvent(ANALYTICS_CATEGORY, ANALYTICS_PARAM, ANALYTICS_BACK_TAP);

        finish();
        finishAndReturn();
        return true;
    }
}
