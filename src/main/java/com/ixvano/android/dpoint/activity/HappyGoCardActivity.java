/*
 * Hosts the HAPPY_GO card fragment on the affiliated-card base screen and reports no screen ID.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;

import com.ixvano.android.dpoint.enumerate.CardAffiliation;
import com.ixvano.android.dpoint.fragment.HappyGoCardFragment;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

public class HappyGoCardActivity extends AffiliatedCardBaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it and adding it again would duplicate it.
		if (null == savedInstanceState) {
			final HappyGoCardFragment fragment = HappyGoCardFragment.newInstance(hasAffiliatedCardInfo);
			addFragment(fragment);
		}
	}

	@Override
	CardAffiliation getCardType() {
		return CardAffiliation.HAPPY_GO;
	}

	@Override
	public AnalyticsScreen getScreenId() {
		return null;
	}
}
