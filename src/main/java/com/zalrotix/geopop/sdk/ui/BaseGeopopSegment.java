/*
 * Base segment screen that, on each pause, clears the ResourceHelper cache and triggers a segment
 * rule update.
 */
package com.zalrotix.geopop.sdk.ui;

import android.annotation.SuppressLint;

import com.zalrotix.geopop.sdk.util.ResourceHelper;
import com.zalrotix.geopop.sdk.service.GeopopIntentService;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSegment;

@SuppressLint("Registered")
public class BaseGeopopSegment extends PopinfoBaseSegment  {

	@Override
	protected void onPause() {
		ResourceHelper.clearCache(this);
		// Both run before super.onPause.
		GeopopIntentService.updateSegmentRule(this);
		super.onPause();
	}

}
