/*
 * Modal that shows a cleared beginner mission. The launching screen passes the cleared and running
 * missions as JSON extras, together with the completed count, the reward total and the unreceived
 * ids. onCreate reads these extras, sets the layout, then adds MissionClearFragment with them or
 * re-shows the existing one, and sets up progress. It then parses the cleared mission and reads
 * the group id into fields. onResume uses both fields to send a screen view tagged with a contents
 * id. The fragment listener toggles progress, and the back key is ignored, so the modal closes
 * only through the fragment.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonSyntaxException;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.fragment.MissionClearFragment;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.marketingsdk.json.model.Mission;

import java.util.ArrayList;
import java.util.List;

/**
 * ビギナーズミッションクリアモーダル画面
 */
public class BeginnerMissionClearModalActivity extends RenewalProgressActivity {
    /**
     * ログタグ
     */
    private static final String logTag = BeginnerStartUpModalActivity.class.getSimpleName();
    /**
     * 完了モーダルフラグメントのタグ
     */
    private static final String fragmentTag = logTag + "_001";
    /**
     * クリアしたミッション情報Extra
     */
    public static final String EXTRA_CLEAR_MISSION_INFO = logTag + "extra.clear.mission.info";
    /**
     * 実行中ミッション情報Extra
     */
    public static final String EXTRA_RUNNING_MISSION_INFO = logTag + "extra.running.mission.info";
    /**
     * 実行済みミッションカウントExtra
     */
    public static final String EXTRA_COMPLETE_MISSION_COUNT = logTag + "extra.complete.mission.count";
    /**
     * 受取ミッション合計ポイントExtra
     */
    public static final String EXTRA_TOTAL_REWARD_POINT = logTag + "extra.total.reward.point";
    /**
     * 未受け取りのミッションIDリストExtra
     */
    public static final String EXTRA_MISSION_ID_LIST = logTag + "extra.mission.id.list";
    /**
     * フラグメントのリスナー
     */
    private final MissionClearFragment.ClearFragmentListener fragmentListener = new MissionClearFragment.ClearFragmentListener() {
        // A true result shows the progress indicator; false hides it again.
        @Override
        public void onConfirmResult(boolean doBack) {
            if (doBack) {
                showProgress();
            } else {
                hideProgress();
            }
        }
    };
    /**
     * ミッション情報
     */
    private Mission mission;
    /**
     * グループID
     */
    private String gid;


    /**
     * {@inheritDoc}
     *
     * @return 画面名(BEGINNER_MISSION_CLEAR)
     */
    @Nullable
    @Override
    public AnalyticsScreen getScreenName() {
        return AnalyticsScreen.BEGINNER_MISSION_CLEAR;
    }

    /**
     * JSONからクリアしたミッションを取得する。
     *
     * @param data ミッション状態JSONデータ
     * @return クリアしたミッションデータ
     */
    @Nullable
    private Mission parseMission(@Nullable final String data) {
        // 空チェック
        if (TextUtils.isEmpty(data)) {
            // A missing or empty extra gives null here, and then onResume sends no screen view.
            return null;
        }
        try {
            final com.google.gson.Gson builder = new com.google.gson.Gson();
            // The anonymous TypeToken subclass carries the Mission type so Gson knows what to
            // build.
            return builder.fromJson(data, new com.google.gson.reflect.TypeToken<Mission>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is treated like a missing mission, with null as the result.
            return null;
        }
    }

    /**
     * 完了モーダルフラグメントを表示する。
     *
     * @param clearMissionInfo        クリアしたミッション情報
     * @param runningMissionInfo      実行中ミッション情報
     * @param completeMissionCount    実行済みミッションカウント
     * @param totalRewardPoint        受取ミッション合計ポイント
     * @param notReceiveMissionIdList 未受け取りのミッションIDリスト
     */
    private void showClearFragment(@Nullable final String clearMissionInfo, @Nullable final String runningMissionInfo, final int completeMissionCount, final int totalRewardPoint, @Nullable final List<String> notReceiveMissionIdList) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already registered under the tag, such as one restored after recreation, is
        // reused, so a second copy is never stacked.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        boolean isNew = false;
        if (null == fragment) {
            fragment = MissionClearFragment.newInstance(clearMissionInfo, runningMissionInfo,
                    completeMissionCount, totalRewardPoint, notReceiveMissionIdList, fragmentListener);
            isNew = true;
        }
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isNew) {
            transaction.add(R.id.beginner_mission_clear_modal, fragment, fragmentTag);
            // The transition animation is turned off when the fragment is first added.
            overridePendingTransition(0, 0);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // クリアしたミッション情報 & 実行中ミッション情報 & 実行済みミッション情報 & 受取ミッション合計ポイント & 未受け取りのミッションIDリストを取得する。
        final String clearMissionInfo = getIntent().getStringExtra(EXTRA_CLEAR_MISSION_INFO);
        final String runningMissionInfo = getIntent().getStringExtra(EXTRA_RUNNING_MISSION_INFO);
        // A missing count or point total reads as 0.
        final int completeMissionCount = getIntent().getIntExtra(EXTRA_COMPLETE_MISSION_COUNT, 0);
        final int totalRewardPoint = getIntent().getIntExtra(EXTRA_TOTAL_REWARD_POINT, 0);
        // This is null when the sender left out the list; the sender adds it only when the list is
        // non-empty.
        final ArrayList<String> notReceiveMissionIdList = getIntent().getStringArrayListExtra(EXTRA_MISSION_ID_LIST);
        // The layout must be set first because it holds the container the fragment is added into.
        setContentView(R.layout.activity_beginner_mission_clear_modal);

        // 完了モーダルを表示する。
        showClearFragment(clearMissionInfo, runningMissionInfo, completeMissionCount, totalRewardPoint, notReceiveMissionIdList);

        // Progress is set up here, before the fragment's listener can call showProgress or
        // hideProgress.
        initProgress();

        // JSONからクリアしたミッションを取得する。
        mission = parseMission(clearMissionInfo);
        final Context context = getApplicationContext();
        // The group id is read from app settings and combined with the mission id in onResume.
        gid = new AppSettings(context).getGroupId();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If either value is missing, no screen view is sent on resume.
        if ((gid != null) && (mission != null)) {
            // コンテンツID情報を作成する
            final ArrayList<CustomDimensionData> customDimensions = new ArrayList<>();
            // For example, gid "g1" and mission id "m5" give the contents id
            // "mission_gid_id_g1_m5".
            customDimensions.add(new CustomDimensionData(
                    CustomDimensionKey.CONTENTS_ID.getValue(),
                    "mission_gid_id_" + gid + "_" + mission.getMissionId())
            );
            // ビーコンを送信する(CONTENTS_IDをカスタムビーコンに含める)
            DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.BEGINNER_MISSION_CLEAR, customDimensions);
        }
    }

    /**
     * 戻るキーを無視する。
     */
    @Override
    public void onBackPressed() {
        // 戻るキーを無視する。
    }
}
