package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.scheme.handler.PendingIntentData;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * The native top screen of the older app, kept for the legacy screens and views that start it or
 * ask it for its state. The app's top screen now is the Flutter one
 * ({@link com.ixvano.android.dpoint.RenewalTopActivity}): this screen hands the link and extras it
 * is started with over to it, starts the screen of a {@link PendingIntentData} it carries, and
 * closes.
 */
public class RenewalTopActivity extends RenewalBaseActivity {

    /** Extra of the deep-link action handed back by the start-up flow. */
    public static final String EXTRA_DEEP_LINK_ACTION = "EXTRA_DEEP_LINK_ACTION";
    /** Extra set when the top screen is opened by the start-up flow. */
    public static final String EXTRA_FROM_START_UP = "EXTRA_FROM_START_UP";
    /** Action that opens the shopping-stamp list. */
    public static final String SHOPPING_STAMP_LIST_ACTION = "com.ixvano.android.dpoint.action.SHOPPING_STAMP_LIST";
    /** Extra set when the top screen is opened at app start. */
    public static final String STARTUP_EXTRA = "STARTUP_EXTRA";
    /** Extra of the refresh the top screen is opened with (a {@code RefreshType} value). */
    public static final String KEY_REFRESH_TYPE = "KEY_REFRESH_TYPE";
    /** Extra holding the {@link PendingIntentData} to run after start-up. */
    public static final String PENDING_INTENT_EXTRA = "PENDING_INTENT_EXTRA";

    /** Simple class name of the message list fragment (fragment.MessageListFragment). */
    private static final String MESSAGE_LIST_FRAGMENT = "MessageListFragment";

    /** Set when a login was started from this screen; the fragments reload when it returns. */
    private boolean loginStarted;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handOver(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handOver(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginStarted) {
            loginStarted = false;
            reloadFragment();
        }
    }

    /**
     * Opens the Flutter top screen with this intent's link and extras, then the screen of the
     * pending start-up intent, and closes this screen.
     */
    private void handOver(final Intent intent) {
        if (intent == null || isFinishing()) {
            return;
        }
        final Intent top = new Intent(intent);
        top.setClass(this, com.ixvano.android.dpoint.RenewalTopActivity.class);
        top.removeExtra(PENDING_INTENT_EXTRA);
        startActivity(top);

        final PendingIntentData pending = intent.getParcelableExtra(PENDING_INTENT_EXTRA);
        if (pending != null) {
            final Intent next = pending.toActivityIntent(this);
            if (next != null) {
                startActivity(next);
            }
        }
        finish();
    }

    /**
     * @return true while the top screen's content is shown (the screen is resumed)
     */
    public boolean isTopFragmentShown() {
        return isActivityResumed();
    }

    /**
     * @return true while a message list is shown on this screen
     */
    public boolean isMessageTabSelected() {
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && MESSAGE_LIST_FRAGMENT.equals(fragment.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records that a login was started, so the fragments reload when the screen is back.
     *
     * @param started true when a login was started
     */
    public void setLoginStarted(final boolean started) {
        loginStarted = started;
    }

    /**
     * Reloads the fragments shown on this screen (detaches and attaches each again).
     */
    public void reloadFragment() {
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.detach(fragment);
            transaction.attach(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return AnalyticsScreen.HOME;
    }
}
