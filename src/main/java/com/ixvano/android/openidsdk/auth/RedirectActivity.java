/*
 * Passes the data URI of the launching intent to CustomTabsAuthActivity.launchByRedirect, then
 * finishes at once.
 */
package com.ixvano.android.openidsdk.auth;

import android.app.Activity;
import android.os.Bundle;
import app.util.AppLogger;

public class RedirectActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.debug("called.");
		super.onCreate(savedInstanceState);
		CustomTabsAuthActivity.launchByRedirect(this, getIntent().getData());
		finish();
	}
}
