/*
 * Shows a coupon presentation dialog on top of a full-window activity. On a fresh start onCreate
 * resets CouponPresentationManager and calls showCouponPresentation, which reads the screen name
 * and presentation data from the intent.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.ixvano.android.dpoint.dialog.CouponPresentationDialogFragment;

import com.ixvano.android.dpoint.data.CouponPresentationData;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import com.ixvano.android.dpoint.manager.CouponPresentationManager;

/**
 * クーポンプレゼンテーションアクティビティ
 */
public class CouponPresentationActivity extends RenewalBaseActivity {
    @Override
    public AnalyticsScreen getScreenId() {
        return null;
    }

    public void showCouponPresentation() {
        Intent i = getIntent();
        // Nothing is shown without an intent or when either extra is missing.
        if (i == null) {
            return;
        }

        String resultKey = i.getStringExtra("extra_key_coupon_screen_name");
        CouponPresentationData presentationData =
                i.getParcelableExtra("extra_key_coupon_presentation_data");

        if (resultKey != null && presentationData != null) {
            String couponPresentationFragmentTag = CouponPresentationDialogFragment.class.getSimpleName();
            // showNow commits at once, so the dialog is attached before this method returns.
            CouponPresentationDialogFragment.newInstance(resultKey, presentationData)
                    .showNow(getSupportFragmentManager(), couponPresentationFragmentTag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On every API level but 27 the window requests content transitions and fills the screen;
        // requestFeature must run before any content is set.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {// APIレベル27（oreo.MR1)対策
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Skipped on recreation, so the manager is not reset and the dialog is not shown twice.
        if (savedInstanceState == null) {
            CouponPresentationManager.initialize();
            showCouponPresentation();
        }
    }
}
