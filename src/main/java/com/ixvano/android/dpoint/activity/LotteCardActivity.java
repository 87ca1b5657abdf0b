/*
 * Hosts the LOTTE card fragment on the affiliated-card base screen, passing it
 * hasAffiliatedCardInfo from the base class.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;

import com.ixvano.android.dpoint.enumerate.CardAffiliation;
import com.ixvano.android.dpoint.fragment.LotteCardFragment;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

public class LotteCardActivity extends AffiliatedCardBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added only when not restoring from saved state, since the fragment manager re-adds
		// restored fragments itself.
		if (savedInstanceState == null) {
			final LotteCardFragment fragment = LotteCardFragment.newInstance(hasAffiliatedCardInfo);
			addFragment(fragment);
		}
	}

	@Override
	CardAffiliation getCardType() {
		return CardAffiliation.LOTTE;
	}

	@Override
	public AnalyticsScreen getScreenId() {
		return null;
	}
}
