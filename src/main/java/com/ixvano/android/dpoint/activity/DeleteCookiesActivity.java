/*
 * Shows the cookie deletion settings screen. The delete button sends analytics and shows a
 * CookieDeleteDialogFragment. That dialog gets its button handling from getDialogCallback, which
 * hands back one shared listener when the tag matches. Confirming relaunches MainActivity in a new
 * task with the old task cleared. Both Up and handleBack send a back analytics event.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.dialog.CookieDeleteDialogFragment;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.listener.DialogCallbackProvider;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

public class DeleteCookiesActivity extends RenewalBaseActivity implements DialogCallbackProvider {

    /**
     * Matches the tag used by show() below only when CookieDeleteDialogFragment.newInstance
     * returns an object whose runtime class has that simple name.
     */
    private static final String DIALOG_TAG = CookieDeleteDialogFragment.class.getSimpleName();
    /**
     * One listener instance is reused for every request; getDialogCallback only updates its index.
     */
    private final CookieDialogListener cookieDialogListener = new CookieDialogListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_cookies);

        Toolbar toolbar = findViewById(R.id.toolbar_delete_cookies);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Button buttonDelete = findViewById(R.id.btn_delete_cookies_button);

        buttonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 解析対応
                AnalyticsInfo analyticsInfo = new AnalyticsInfo(AnalyticsScreen.COOKIE_DELETE_SETTING.getValue(), AnalyticsAction.CLICK.getValue(), TrackingLabel.DELETE.getValue());
                DocomoApplication.getInstance().sendAnalytics(analyticsInfo);

                AlertDialogFragment alertDialogFragment = CookieDeleteDialogFragment.newInstance();
                alertDialogFragment.show(getSupportFragmentManager(),
                        alertDialogFragment.getClass().getSimpleName());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // 解析対応
            DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(getScreenId().getValue(), AnalyticsAction.CLICK.getValue(), TrackingLabel.BACK.getValue()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return AnalyticsScreen.COOKIE_DELETE_SETTING;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning from the dialog or from another screen counts as a
        // new view.
        DocomoApplication.getInstance().sendScreenView(this.getScreenId());
    }

    private class CookieDialogListener implements DialogCallback {

        public int index;

        @Override
        public void onShow() {
        }

        @Override
        public void onPositiveClick(DialogInterface dialog) {
            dialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // setFlags replaces any flags already on the intent; CLEAR_TASK needs NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // This screen and every screen below it in the task are removed, and MainActivity
            // starts from scratch.
            startActivity(intent);
        }

        @Override
        public void onNegativeClick(DialogInterface dialog) {
            dialog.dismiss();
        }

        /**
         * Stores the dialog id passed to getDialogCallback; nothing in this class reads it.
         */
        public void setIndex(int ind) {
            index = ind;
        }

        @Override
        public void onDismiss() {
        }
    }

    @Override
    public void handleBack() {
        super.handleBack();
        // The back event is sent after the base class has already handled the back press.
        DocomoApplication.getInstance().sendBackEvent(this.getScreenId());
    }

    @Override
    public DialogCallback getDialogCallback(int id, String tag) {

        DialogCallback cb = null;
        if (DIALOG_TAG.equals(tag)) {
            cookieDialogListener.setIndex(id);
            cb = cookieDialogListener;
        }

        // Any tag other than DIALOG_TAG gets null.
        return cb;
    }
}
