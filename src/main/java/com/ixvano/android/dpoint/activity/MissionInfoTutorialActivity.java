/*
 * Shows one step of a beginner mission tutorial. The launching intent carries a mission as JSON
 * plus a step number; Gson turns the JSON into a Mission, and its texts, image and link button are
 * bound to the layout. Every text link and the button are opened through SchemeHandler, with
 * analytics info that may carry a content-id dimension built from the stored gid and the mission
 * id. The back key and the toolbar close icon both send analytics and route to the top screen. A
 * local tutorial-completed broadcast closes the screen; its receiver lives from onCreate to
 * onDestroy.
 */
package com.ixvano.android.dpoint.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonSyntaxException;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.DisplayType;
import push.DeepLinkType;
import link.LinkParameter;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpoint.view.FreeHeightPicassoView;
import com.ixvano.android.dpoint.view.HyperLinkedTextView;
import com.ixvano.android.dpoint.view.LinkClickListener;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.marketingsdk.json.model.Mission;

import java.util.ArrayList;

/**
 * ビギナーミッション詳細画面.
 */
public class MissionInfoTutorialActivity extends RenewalBaseActivity {

    /** タグ. */
    private static final String TAG = "dpoint" + MissionInfoTutorialActivity.class.getSimpleName();

    /** ミッション情報. */
    public static final String EXTRA_MISSION_INFO = TAG + "extra.mission.info";
    /** 連番. */
    public static final String EXTRA_MISSION_NUMBER = TAG + "extra.mission.number";

    /** 表示データ. */
    private Mission mission;

    /** 修了通知を受け取るReceiver. */
    private BroadcastReceiver completedReceiver;

    /**
     * Sets up the toolbar first, then reads the intent, binds the views and finally registers the
     * completion receiver. The order matters because the early return on a null intent skips both
     * binding and registration.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_info_tutorial);
        // ToolBarの描画処理
        Toolbar toolbar = findViewById(R.id.toolbar_mission_info_tutorial);
        // The navigation icon is drawn as a close mark, but it still reports android.R.id.home,
        // which onOptionsItemSelected handles.
        toolbar.setNavigationIcon(R.drawable.icon_close_48);
        setSupportActionBar(toolbar);
        //ActionBarを設定する
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }

        Intent intent = getIntent();
        // With no intent, mission stays null and completedReceiver is never created. The null
        // check in onDestroy relies on that.
        if (intent == null) {
            return;
        }
        // parseMission yields null for an empty or malformed extra. initViews then only sets the
        // step image and leaves the other views as the layout defines them.
        mission = parseMission(getIntent().getStringExtra(EXTRA_MISSION_INFO));
        // A missing step number defaults to 0, which setTutorialImage maps to its default first
        // image.
        initViews(getIntent().getIntExtra(EXTRA_MISSION_NUMBER, 0));

        //  修了通知を受け取るReceiverの登録
        completedReceiver = new TutorialCompletedReceiver();
        // The action string must match exactly what the completion sender broadcasts, or this
        // screen will never close on completion.
        IntentFilter localIntentFilter = new IntentFilter("com.ixvano.android.dpoint.action.tutorial.completed");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MissionInfoTutorialActivity.this);
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach it.
        localBroadcastManager.registerReceiver(completedReceiver, localIntentFilter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        //  修了通知を受け取るReceiverの登録解除
        if (completedReceiver != null) {
            // Guards the case where onCreate returned early and no receiver was registered.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(completedReceiver);
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public AnalyticsScreen getAnalyticsScreen() {
        return AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_DETAILS;
    }

    /**
     * Does not call super, so back never simply pops this screen. It logs a BACKKEY action toward
     * the home screen and then opens the top screen through the scheme handler.
     */
    @Override
    public void onBackPressed() {
        // アナリティクスの送信
        DocomoApplication.getInstance().sendAnalytics(getAnalyticsScreen().getScreenName(),
                AnalyticsAction.BACKKEY.getAction(), AnalyticsScreen.HOME.getScreenName());
        // ホーム画面の起動
        setTransitionToTop(true);
        // Same top-screen navigation as the close icon, except that here no AnalyticsInfo is
        // attached, since the analytics were already sent directly above.
        new SchemeHandler.Builder(DeepLinkType.TOP.getValue(), this)
                .setDisplayType(DisplayType.NATIVE_SCREEN.getValue())
                .build()
                .execute();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the navigation (close) icon is handled here; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            // アナリティクスの送信
            AnalyticsInfo analyticsInfo = new AnalyticsInfo(getAnalyticsScreen().getScreenName(),
                    AnalyticsAction.CLICK.getAction(), TrackingLabel.CLOSE.getLabel());
            // The content-id dimension is attached only when both the gid and the mission id are
            // present.
            if (getCustomDimension() != null) {
                analyticsInfo.addCustomDimension(getCustomDimension());
            }
            // ホーム画面の起動
            setTransitionToTop(true);
            new SchemeHandler.Builder(DeepLinkType.TOP.getValue(), this)
                    .setDisplayType(DisplayType.NATIVE_SCREEN.getValue())
                    .setAnalyticsInfo(analyticsInfo)
                    .build()
                    .execute();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // A screen view is sent on every resume, not just the first. The dimension list may be
        // empty if getCustomDimension returns null.
        super.onResume();
        // アナリティクスの送信
        sendCustomDimensions();
    }

    /**
     * ミッション情報のJSONを解析する.
     * @param mission ミッション情報のJSON
     * @return Mission 解析できない場合はnull
     */
    private Mission parseMission(@Nullable final String mission) {
        // Null and "" both count as empty, and both give null without calling Gson.
        if (TextUtils.isEmpty(mission)) {
            return null;
        }

        Mission parseMission = null;
        try {
            // Malformed JSON throws JsonSyntaxException, which is caught so the method returns
            // null instead of crashing the screen.
            parseMission = new com.google.gson.Gson().fromJson(mission, new com.google.gson.reflect.TypeToken<Mission>() {
            }.getType());
        } catch (JsonSyntaxException ignored) {

        }
        return parseMission;
    }

    /**
     * ディメンション取得.
     *
     * @return CustomDimensionData
     */
    private CustomDimensionData getCustomDimension() {
        // Builds the content-id value. For example, gid "g1" and mission id "m9" give
        // "mission_gid_id_g1_m9". It returns null when either part is empty or the mission could
        // not be parsed.
        AppSettings appSettings = new AppSettings(this);
        String gId = appSettings.getGid();
        if (TextUtils.isEmpty(gId)) {
            return null;
        }
        if (mission == null || TextUtils.isEmpty(mission.getMissionId())) {
            return null;
        }
        return new CustomDimensionData(CustomDimensionKey.CONTENTS_ID.getKey(),
                "mission_gid_id_" + gId + "_" + mission.getMissionId());
    }

    /**
     * 画面へのデータセット.
     * @param tutorialNumber tutorialNumber
     */
    private void initViews(final int tutorialNumber) {
        // The step image is set before the mission null check, so it shows even when the mission
        // JSON failed to parse.
        final ImageView tutorialImage =  findViewById(R.id.iv_mission_info_tutorial_number);
        final TextView title = findViewById(R.id.tv_mission_info_tutorial_title);
        final HyperLinkedTextView description = findViewById(R.id.tv_mission_info_tutorial_outline);
        final FreeHeightPicassoView detailImage = findViewById(R.id.iv_mission_info_tutorial_image);
        final TextView detailTextTitle = findViewById(R.id.tv_mission_info_tutorial_description_title);
        final HyperLinkedTextView detailText = findViewById(R.id.tv_mission_info_tutorial_description);
        final View marginSpace = findViewById(R.id.v_mission_info_tutorial_margin_space);

        final FrameLayout buttonLayout = findViewById(R.id.fl_mission_info_tutorial_button);
        final TextView buttonText = findViewById(R.id.tv_mission_info_tutorial_button);

        // セットイメージ
        setTutorialImage(tutorialImage, tutorialNumber);

        // The field is copied into a final local so the click listeners below capture a fixed,
        // non-null mission.
        final Mission mission = this.mission;
        if (mission == null) {
            return;
        }

        //タイトルセット
        title.setText(mission.getMissionName());

        //メインテキストのセット
        description.setLinkedText(mission.getMissionText(), new LinkClickListener() {
            @Override
            public void onLinkClick(final String uri, @NonNull final LinkParameter linkContext) {
                // Analytics for a link tap come from the link's own LinkParameter, tagged with
                // this screen's name. Empty URIs are ignored by openLink.
                openLink(linkContext.toAnalyticsInfo(getAnalyticsScreen().getScreenName()), uri);
            }
        });

        //詳細画像のセット
        detailImage.loadImage(mission.getImageURL1());

        // The generic title and explanation are each hidden when empty, independently of one
        // another.
        if (TextUtils.isEmpty(mission.getGenericTextTitle())) {
            detailTextTitle.setVisibility(View.GONE);
        } else {
            //詳細テキストタイトルのセット
            detailTextTitle.setText(mission.getGenericTextTitle());
            detailTextTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mission.getGenericTextExplanation())) {
            detailText.setVisibility(View.GONE);
        } else {
            //詳細テキストのセット
            detailText.setLinkedText(mission.getGenericTextExplanation(), new LinkClickListener() {
                @Override
                public void onLinkClick(final String uri, @NonNull final LinkParameter linkContext) {
                    openLink(linkContext.toAnalyticsInfo(getAnalyticsScreen().getScreenName()), uri);
                }
            });
            detailText.setVisibility(View.VISIBLE);
        }

        // The spacer appears only when both the generic title and the explanation are empty, so
        // the layout keeps its spacing when that whole block is gone.
        if (TextUtils.isEmpty(mission.getGenericTextTitle())
                && TextUtils.isEmpty(mission.getGenericTextExplanation())) {
            marginSpace.setVisibility(View.VISIBLE);
        } else {
            marginSpace.setVisibility(View.GONE);
        }
        //リンクボタンのクリック処理
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // アナリティクスの送信
                AnalyticsInfo analyticsInfo = new AnalyticsInfo(getAnalyticsScreen().getScreenName(),
                        AnalyticsAction.CLICK_MISSION_LINK.getAction(), null);
                // getCustomDimension is evaluated again on every click, so it reflects the gid
                // stored at tap time.
                if (getCustomDimension() != null) {
                    analyticsInfo.addCustomDimension(getCustomDimension());
                }

                // Opens the mission's own link URL, unlike the close and back paths, which always
                // go to the top screen.
                new SchemeHandler.Builder(mission.getLinkURL(), MissionInfoTutorialActivity.this)
                        .setAnalyticsInfo(analyticsInfo)
                        .build()
                        .execute();
            }
        });

        buttonText.setText(mission.getLinkButtonWord());
    }

    /**
     * カスタムディメンション送信.
     */
    private void sendCustomDimensions() {
        final ArrayList<CustomDimensionData> customDimensionDataArrayList = new ArrayList<>();
        if (getCustomDimension() != null) {
            customDimensionDataArrayList.add(getCustomDimension());
        }
        DocomoApplication.getInstance().sendScreenView(getAnalyticsScreen(), customDimensionDataArrayList);
    }

    /**
     * 各チュートリアル画面毎の画像セット.
     * @param imageView imageView
     * @param tutorialNumber tutorialNumber
     */
    private void setTutorialImage(@NonNull final ImageView imageView, final int tutorialNumber) {
        // Step numbers 1 to 4 map to images 02 to 05. Any other value, including 0 from a missing
        // extra, falls to image 01.
        switch (tutorialNumber) {
            case 1:
                imageView.setImageResource(R.drawable.mission_title02);
                break;
            case 2:
                imageView.setImageResource(R.drawable.mission_title03);
                break;
            case 3:
                imageView.setImageResource(R.drawable.mission_title04);
                break;
            case 4:
                imageView.setImageResource(R.drawable.mission_title05);
                break;
            default:
                imageView.setImageResource(R.drawable.mission_title01);
                break;
        }
    }

    /**
     * スキームコールの呼出.
     * @param analyticsInfo analyticsInfo
     * @param uri uri
     */
    private void openLink(final AnalyticsInfo analyticsInfo, final String uri) {
        // A null or empty URI does nothing, so a tap on a link without a target is silently
        // dropped.
        if (!TextUtils.isEmpty(uri)) {
            new SchemeHandler.Builder(uri, this)
                    .setAnalyticsInfo(analyticsInfo)
                    .build()
                    .execute();
        }
    }

    /**
     * チュートリアル完了通知を受け取るクラス.
     */
    class TutorialCompletedReceiver extends BroadcastReceiver {
        /**
         * コンストラクタ.
         */
        TutorialCompletedReceiver() {
        }
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Finishing on any completion broadcast removes this screen. onDestroy then
            // unregisters this receiver.
            MissionInfoTutorialActivity.this.finish();
        }
    }
}
