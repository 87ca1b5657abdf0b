package com.ixvano.android.openidsdk.auth;

import android.app.Activity;
import android.os.Bundle;

public class RedirectActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d("called.");
		super.onCreate(savedInstanceState);
		// Hands the redirect URI to the custom-tabs flow, then finishes so nothing stays visible.
		CustomTabsAuthActivity.launchByRedirect(this, getIntent().getData());
		finish();
	}
}
