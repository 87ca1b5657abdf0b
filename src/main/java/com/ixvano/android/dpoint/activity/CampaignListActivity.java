/*
 * Hosts a CampaignListFragment, copying four campaign string extras from the intent into its
 * arguments, and supplies the layout, toolbar and screen type to DetailBaseActivity through
 * overrides. Screen names and analytics categories are built by adding the fragment's view-kind
 * label or analytics key to the campaign-tab names, with "" added while there is no fragment. Back
 * presses are ignored while the fragment shows a dialog or menu. Up navigation sends a BACK click
 * event and finishes the activity.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.CampaignListFragment;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * キャンペーン一覧
 */
public class CampaignListActivity extends DetailBaseActivity {


    private CampaignListFragment listFragment;

    /**
     * Returns "" until onCreate has created the fragment. Otherwise the fragment maps the raw
     * view-kind extra to its label.
     */
    private String getViewKind() {
        Intent intent = getIntent();
        String viewKind = intent.getStringExtra("key.campaign.view.kind");
        if(listFragment != null) {
            return listFragment.getViewKindLabel(viewKind);
        }
        return "";
    }

    @Override
    public void onNavigateBack() {
        //キャンペーンの場合はフラグメントの判定をする。
        if(listFragment != null){
            // While the fragment's dialog or menu is showing, the back press is dropped entirely:
            // neither the base handling nor the screen view runs.
            if(listFragment.isDialogShowing() || listFragment.isMenuShowing()){
                //残りの画面のバックキーをすべて殺す
                return;
            }
        }
        super.onNavigateBack();
        // After the base back handling runs, a screen view is sent under the campaign-tab name
        // plus the fragment's analytics key.
        DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.CAMPAIGN_LIST_TAB.getScreenName()
                + getFragmentAnalyticsKey(), null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("key.campaign.view.kind", intent.getStringExtra("key.campaign.view.kind"));
        bundle.putString("key.campaign.filter", intent.getStringExtra("key.campaign.filter"));
        bundle.putString("key.campaign.sort", intent.getStringExtra("key.campaign.sort"));
        bundle.putString("key.campaign.entry", intent.getStringExtra("key.campaign.entry"));
        listFragment = CampaignListFragment.newInstance(bundle);
        // replace puts this fragment in place of any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_campaign_list,listFragment)
                .commit();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // CM: スクリーン遷移
        AnalyticsInfo.processIntentSimple(getIntent(), AnalyticsScreen.CAMPAIGN_LIST_TAB.getScreenName() + getViewKind());
    }

    @Override
    public boolean onSupportNavigateUp() {
        AnalyticsInfo info = new AnalyticsInfo(AnalyticsCategory.CAMPAIGN_LIST_TAB.getCategoryName() + getFragmentAnalyticsKey(),
                AnalyticsAction.CLICK.getActionName(), TrackingLabel.BACK.getLabel());
        // Each of the two custom dimensions is added only when the base class returns one.
        CustomDimensionData data = getCustomDimension();
        if(data != null) {
            info.addDimension(data);
        }
        data = getSubCustomDimension();
        if(data != null) {
            info.addDimension(data);
        }
        DocomoApplication.getInstance().sendAnalytics(info);
        finish();
        return true;
    }

    private String getFragmentAnalyticsKey(){
        return listFragment != null ?
                listFragment.getAnalyticsKey() : "";
    }

    @Override
    AnalyticsScreen getScreenType() {
        return AnalyticsScreen.CAMPAIGN_LIST;
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_campaign_list;
    }

    @Override
    int getToolbarId() {
        return R.id.toolbar;
    }
    @Override
    public void onFragmentReady() {
        super.onFragmentReady();
    }


    @Override
    public void onFragmentDetached(){
        super.onFragmentDetached();
    }

}
