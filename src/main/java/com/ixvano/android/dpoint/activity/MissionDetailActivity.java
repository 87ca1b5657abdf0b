/*
 * Shows one mission's details in a fragment built from the MissionData parcelable passed under
 * "intent_key_mission_data". The toolbar back button sends a click event to MISSION_DETAILS with
 * two custom dimensions: contents, made from the mission group and mission ids, and reward kind.
 * That event is sent only when the contents dimension can be built. The back key sends a BACKKEY
 * event labelled with the mission list screen name when the extra is present. Each helper re-reads
 * the extra from the intent rather than keeping it in a field.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.fragment.MissionDetailFragment;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * ミッション詳細画面Activity
 */
public class MissionDetailActivity extends RenewalProgressActivity {

    /** AnalyticsScreenを取得 */
    private AnalyticsScreen getMissionScreen() {
        // Returns MISSION_LIST for any non-null mission extra and null otherwise; handleBack uses
        // null to skip its event.
        final MissionData data = getIntent().getParcelableExtra("intent_key_mission_data");

        if (data == null) return null;

        return AnalyticsScreen.MISSION_LIST;
    }

    /** コンテンツ情報取得 */
    private CustomDimensionData buildContentsDimension() {
        final MissionData data = getIntent().getParcelableExtra("intent_key_mission_data");
        if (data == null) return null;
        final String missionGroupId = data.getMissionGroupId();
        final String missionId = data.getMissionId();

        // Both ids must be non-empty, or no contents dimension is built and the up-button event is
        // not sent at all.
        if (TextUtils.isEmpty(missionGroupId) || TextUtils.isEmpty(missionId)) return null;

        // For example, group "G1" and mission "M2" give "mission_gid_id_G1_M2".
        final String value = "mission_gid_id_" + missionGroupId + "_" + missionId;
        return new CustomDimensionData(CustomDimensionKey.CONTENTS_ID.getValue(), value);
    }

    /** リワード情報取得 */
    private CustomDimensionData buildRewardDimension() {
        final MissionData data = getIntent().getParcelableExtra("intent_key_mission_data");
        if (data != null) {
            // The reward kind is turned into text with String.valueOf and sent as the REWARD_KIND
            // dimension value.
            String rewordKind = String.valueOf(data.getRewardKind());
            if (!TextUtils.isEmpty(rewordKind)) {
                return new CustomDimensionData(CustomDimensionKey.REWARD_KIND.getValue(), rewordKind);
            }
        }

        return null;
    }

    /** setup toolbar */
    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar_mission_detail);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_mission_detail));
        }
    }

    @Override
    public void handleBack() {
        super.handleBack();
        AnalyticsScreen missionScreen = getMissionScreen();
        if (missionScreen != null) {
            // The event is logged against MISSION_DETAILS with the BACKKEY action, and the mission
            // list screen name serves as its label.
            AnalyticsInfo info = new AnalyticsInfo(getScreenId().getName(), AnalyticsAction.BACKKEY.getValue(), missionScreen.getName());
            DocomoApplication.getInstance().sendAnalytics(info);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);
        initLoadingView();
        blockTouchWhileLoading();

        // On recreation the fragment manager restores the existing detail fragment, so a new one
        // is added only on a fresh start; commitNow makes it attach before setupToolbar runs.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            final MissionData data = intent.getParcelableExtra("intent_key_mission_data");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MissionDetailFragment.newInstance(data))
                    .commitNow();
        }

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The contents dimension gates the whole event; when it is null the screen still
                // finishes but nothing is sent.
                CustomDimensionData contents = buildContentsDimension();
                if (contents != null) {
                    AnalyticsInfo info = new AnalyticsInfo(AnalyticsScreen.MISSION_DETAILS.getName(), AnalyticsAction.CLICK.getValue(), TrackingLabel.BACK.getValue());
                    info.addDimension(contents);
                    // The reward dimension is added after the contents dimension in the same
                    // event.
                    info.addDimension(buildRewardDimension());
                    DocomoApplication.getInstance().sendAnalytics(info);
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return AnalyticsScreen.MISSION_DETAILS;
    }
}
