/*
 * Base popup activity that can show over the lock screen, but only when GeopopUtil reports the
 * feature enabled and the stored POPINFO_SHOW_ON_LOCKSCREEN preference is true. The check runs
 * each time the window is attached.
 */
package com.zalrotix.geopop.sdk.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.zalrotix.geopop.sdk.GeopopUtil;
import com.zalrotix.geopop.sdk.util.PreferenceProvider;

import jp.quavalor.popinfo.sdk.baseui.PopinfoActivity;

@SuppressLint("Registered")
public class BaseGeopopPopupActivity extends PopinfoActivity {


	@Override
	public void onAttachedToWindow() {
		// ロック画面表示対応
		boolean enabled = GeopopUtil.getPopinfoShowLockscreenEnabled(this);
		if (enabled) {
			SharedPreferences pref = PreferenceProvider.getPreferences(this);
			boolean showOnLock = pref.getBoolean("POPINFO_SHOW_ON_LOCKSCREEN", false);
			if (showOnLock) {
				// Value and mask are the same three flags, so they are set without touching any
				// other window flag.
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}
	}

}
