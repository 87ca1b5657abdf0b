/*
 * Base activity for affiliated card screens. A subclass supplies the card type, which sets the
 * toolbar color and title and the card info saved to the application when the user leaves.
 * onCreate inflates a layout with a fragment container, sets up the toolbar and reads whether the
 * caller already has affiliated card info; subclasses then place their content with addFragment.
 * Both exits, system back through handleBack and the toolbar up button, store the card info with
 * setAffiliatedCard.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CardAffiliation;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

abstract public class AffiliatedCardBaseActivity extends RenewalBaseActivity {
    /**
     * False when the intent or its extra is missing. Package-visible so subclasses can read it
     * once super.onCreate has returned.
     */
    boolean hasAffiliatedCardInfo = false;

    /**
     * Called from setupToolbar inside this class's onCreate, so an implementation must not depend
     * on state the subclass only sets after super.onCreate.
     */
    abstract CardAffiliation getCardType();

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_big);
        // getBackgroundColor supplies a color resource ID, which ContextCompat turns into the
        // actual color.
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), getCardType().getBackgroundColor()));
        toolbar.setTitle(getString(getCardType().getTitleResId()));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void handleBack() {
        super.handleBack();
        // The card info is stored after the base back handling has run.
        DocomoApplication.getInstance().setAffiliatedCard(getCardType().getCardInfo());
    }

    void addFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, fragment);
        // A plain commit() throws if the activity has already saved its state, so callers add
        // fragments while the activity is active, for example from onCreate.
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_affiliated_card_top);
        setupToolbar();

        if (getIntent() != null) {
            hasAffiliatedCardInfo = getIntent().getBooleanExtra("INTENT_KEY_HAVE_AFFILIATED_CARD_INFO", false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar back button finishes directly. It bypasses handleBack, so it records
            // the card info itself.
            DocomoApplication.getInstance().sendAnalytics(getCardType().getCardInfo().getCategory(), AnalyticsAction.CLICK.getValue(), TrackingLabel.BACK.getValue());
            DocomoApplication.getInstance().setAffiliatedCard(getCardType().getCardInfo());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
