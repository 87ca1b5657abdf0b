/*
 * Runs the beginner-mission tutorial top screen. onCreate reads the mission JSON, the
 * completed-mission count, the total reward point and an id list from the intent, parses the JSON
 * into a Mission, and fills in the status text, the start button, a random hint, the reward point,
 * the stamp grid, the disclaimer note and the skip button. The fields missionInfo and mission are
 * set once in onCreate and then read by the click handlers and the analytics helpers. The start
 * button launches MissionInfoTutorialActivity. Skip, close and back all end the screen through
 * finishTutorial. A first-time modal is started once and recorded in AppSettings.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.adapter.StampAdapter;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.data.BeginnerMissionNotes;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.TutorialHintLoader;
import com.ixvano.android.dpoint.dialog.SkipConfirmDialog;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.MissionStatus;
import com.ixvano.android.dpoint.json.model.BeginnerMissionNotesJsonModel;
import link.LinkParameter;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import app.util.AppLogger;
import com.ixvano.android.dpoint.view.HyperLinkedTextView;
import com.ixvano.android.dpoint.view.LinkClickListener;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.marketingsdk.json.model.Mission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 初心者向けミッションチュートリアルトップ画面
 */
public class TutorialMissionStatusActivity extends RenewalProgressActivity {

    /**
     * Besides tagging logs, TAG is the prefix of every intent extra key below, giving keys such as
     * "dpointTutorialMissionStatusActivityextra.mission.info".
     */
    private static final String TAG = "dpoint" + TutorialMissionStatusActivity.class.getSimpleName();

    // 初心者向けミッションのINTENT用キー:ミッション情報のJSON文字列
    public static final String EXTRA_MISSION_INFO = TAG + "extra.mission.info";
    // 初心者向けミッションのINTENT用キー:達成済のミッション数
    public static final String EXTRA_COMPLETE_MISSION_COUNT = TAG + "extra.complete.mission.count";

    /**
     * onCreate reads this int extra with a default of 0, and showRewardPoint shows the point
     * section only when the value is above 0.
     */
    public static final String EXTRA_TOTAL_REWARD_POINT = TAG + "extra.total.reward.point";

    /**
     * onCreate reads this string-list extra and passes it to pickRandomHint, which only checks
     * that it is non-null and non-empty before querying hints.
     */
    public static final String EXTRA_MISSION_ID_LIST = TAG + "extra.mission.id.list";

    /**
     * The raw JSON is kept unparsed so it can be forwarded to MissionInfoTutorialActivity. When it
     * is null or empty, the start button only logs and stays on this screen.
     */
    @Nullable
    private String missionInfo;

    /**
     * Set from missionInfo in onCreate. It is null when the JSON is missing or malformed, and then
     * getCustomDimensionData attaches no custom dimension to any analytics event.
     */
    @Nullable
    private Mission mission;

    /**
     * Bound to the main looper, so dialog callbacks arriving on any thread touch the progress
     * views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Given to SkipConfirmDialog, and every callback reposts its work to the main-thread handler.
     * On skip confirmation the progress is hidden before finishTutorial, so the indicator is not
     * left showing when the screen closes.
     */
    private final MissionApiClient.TutorialDialogListener skipDialogListener = new MissionApiClient.TutorialDialogListener() {
        @Override
        public void onShowProgress() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }

        @Override
        public void onSkipConfirmed() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    finishTutorial();
                }
            });
        }

        @Override
        public void onHideProgress() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    };

    /**
     * A null or empty tip sets the container to GONE rather than INVISIBLE, so the tip area takes
     * no layout space.
     */
    private void showTutorialTips(@Nullable String tips) {
        if (!TextUtils.isEmpty(tips)) {
            final RelativeLayout containerView = (RelativeLayout) findViewById(R.id.rl_tutorial_mission_tips);
            final TextView tipsView = (TextView) findViewById(R.id.tv_tutorial_mission_tips);
            containerView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        } else {
            findViewById(R.id.rl_tutorial_mission_tips).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title from the status and builds the count message. START passes 5, while ONGOING
     * passes 5 minus the completed count, so 2 completed gives 3. A single character at the
     * status's highlight index is colored and drawn at double size. setSpan throws if that index
     * is not inside the formatted message.
     */
    private void updateStatusText(@NonNull final MissionStatus status, final int completeMission) {
        final TextView titleView = (TextView) findViewById(R.id.tv_tutorial_mission_title);
        titleView.setText(getString(status.getTitleResId()));

        final int startTextIndex = status.getHighlightIndex();
        final String missionContent = status == MissionStatus.START ? getString(status.getMessageResId(), 5) : getString(status.getMessageResId(), 5 - completeMission);
        SpannableStringBuilder missionBuilder = new SpannableStringBuilder(missionContent);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.tutorial_mission_hint));
        missionBuilder.setSpan(colorSpan, startTextIndex, startTextIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.0f);
        missionBuilder.setSpan(sizeSpan, startTextIndex, startTextIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        final TextView missionView = (TextView) findViewById(R.id.tv_tutorial_mission_number);
        missionView.setText(missionBuilder);
    }

    /**
     * Uses the application context rather than the activity, which is why FLAG_ACTIVITY_NEW_TASK
     * is set: Android requires it when an activity is started from a non-activity context. The
     * completed count is always passed on.
     */
    private void launchMissionInfoTutorial(final int completeMission) {
        Context context = getApplicationContext();
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, MissionInfoTutorialActivity.class);
        if (!TextUtils.isEmpty(missionInfo)) {
            intent.putExtra(MissionInfoTutorialActivity.EXTRA_MISSION_INFO, missionInfo);
        }
        intent.putExtra(MissionInfoTutorialActivity.EXTRA_MISSION_NUMBER, completeMission);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Turns the condition into a regex by replacing each "*" with ".*" and then requires a
     * whole-string match. For example, "AB*" matches "AB123" but not "XAB1". Any other regex
     * metacharacter in the condition keeps its regex meaning, so "." matches any character. Null
     * or empty input on either side gives false.
     */
    private boolean matchesWildcard(@Nullable String data, @Nullable String condition) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(condition)) {
            return false;
        }
        final String regex;
        if (condition.contains("*")) {
            regex = condition.replace("*", ".*");
        } else {
            regex = condition;
        }
        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(data);
        return m.matches();
    }

    /**
     * Returns null for empty input and for JSON that Gson rejects with JsonSyntaxException, so
     * onCreate can call it without guarding missionInfo first.
     */
    @Nullable
    private Mission parseMission(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return (Mission) new com.google.gson.Gson().fromJson(text, new com.google.gson.reflect.TypeToken<Mission>() {}.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Records the prevent-screen-tracking result through the base class before finishing.
     * onActivityResult checks that same flag with getPreventScreenTracking for results returned to
     * this screen.
     */
    private void finishTutorial() {
        setPreventScreenTrackingResult(this, true);
        finish();
    }

    /**
     * Walks the configured notes in list order and returns the first non-empty note whose id
     * pattern matches this device's data id, so earlier entries take precedence. Null entries are
     * skipped. A missing data id, missing notes or an empty list gives null.
     */
    @Nullable
    private String getMissionNote() {
        final BeginnerMissionNotes missionNotes = DocomoApplication.getInstance().getAppData().getBeginnerMissionNotes();
        final String dataId = new AppSettings(this).getDataId();
        if (TextUtils.isEmpty(dataId) || missionNotes == null) {
            return null;
        }
        final List<BeginnerMissionNotesJsonModel> notesList = missionNotes.getMissions();
        if (CollectionUtils.isEmpty(notesList)) {
            return null;
        }
        for (BeginnerMissionNotesJsonModel model : notesList) {
            if (model == null) {
                continue;
            }
            String note = model.getNote();
            if (matchesWildcard(dataId, model.getId()) && !TextUtils.isEmpty(note)) {
                return note;
            }
        }
        return null;
    }

    /**
     * Builds the contents-id dimension from the data id and the mission id. For example, data id
     * "D1" and mission "M9" give "mission_gid_id_D1_M9". It returns null when the data id is
     * empty, the mission was not parsed, or its id is empty.
     */
    @Nullable
    private CustomDimensionData getCustomDimensionData() {
        // データdIを取得
        final String dataId = new AppSettings(this).getDataId();
        if (TextUtils.isEmpty(dataId)) {
            return null;
        }
        if (mission == null) {
            return null;
        }
        String missionId = mission.getMissionId();
        if (TextUtils.isEmpty(missionId)) {
            return null;
        }
        return new CustomDimensionData(CustomDimensionKey.CONTENTS_ID.getValue(), String.format("mission_gid_id_%s_%s", dataId, mission.getMissionId()));
    }

    /**
     * hintIdList only gates the lookup. The hints themselves come from TutorialHintLoader through
     * DatabaseExecutor, and the result is used directly by the caller. One hint is chosen
     * uniformly at random. A null or empty hint list from the database gives null, which hides the
     * tip area.
     */
    @Nullable
    private String pickRandomHint(@Nullable List<String> hintIdList) {
        if (hintIdList == null || hintIdList.isEmpty()) {
            return null;
        }
        final List<String> tutorialHintList = DatabaseExecutor.executeQuery(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<List<String>>() {
            @Override
            public List<String> process(SQLiteDatabase db) {
                final TutorialHintLoader tutorialHintLoader = new TutorialHintLoader();
                return tutorialHintLoader.selectHints(db);
            }
        });
        if (tutorialHintList != null && !tutorialHintList.isEmpty()) {
            // nextInt needs a positive bound, which the non-empty check guarantees. With 3 hints
            // the index is 0, 1 or 2.
            final int bounder = tutorialHintList.size();
            return tutorialHintList.get(ThreadLocalRandom.current().nextInt(bounder));
        } else {
            return null;
        }
    }

    /**
     * An empty link is ignored. Otherwise the link is dispatched through SchemeHandler with the
     * analytics info attached.
     */
    private void handleScheme(@NonNull final AnalyticsInfo info, @Nullable final String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        new SchemeHandler
                .Builder(link, this)
                .setAnalyticsInfo(info)
                .build().execute();
    }

    /**
     * The button background depends on the status. A click sends analytics with the optional
     * mission dimension and updates the last touch time before checking missionInfo, so the event
     * is recorded even when nothing is launched.
     */
    private void setupStartButton(@NonNull MissionStatus status, final int completeMission) {
        final Button startButton = (Button) findViewById(R.id.btn_tutorial_mission);
        startButton.setBackgroundResource(status.getButtonBackgroundResId());
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics
                final AnalyticsInfo info = new AnalyticsInfo(
                        AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP.getValue(),
                        AnalyticsAction.CLICK.getValue(),
                        TrackingLabel.START_OR_CONTINUE.getValue()
                );
                final CustomDimensionData data = getCustomDimensionData();
                if (data != null) {
                    info.addCustomDimension(data);
                }
                DocomoApplication.getInstance().sendAnalytics(info);
                updateLastTouchTime();

                if (TextUtils.isEmpty(missionInfo)) {
                    AppLogger.i(TAG, "show mission detail. mission info is null.");
                    return;
                }

                launchMissionInfoTutorial(completeMission);
                // This screen finishes after the launch, so going back from the mission info
                // tutorial does not return here.
                finish();
            }
        });
    }


    /**
     * Wires the skip button and shows the data-id-specific disclaimer note when one exists. With
     * no note, the disclaimer is removed and the skip button gets a dedicated bottom margin
     * instead.
     */
    private void setupDisclaimerAndSkip() {
        final HyperLinkedTextView tutorialDisclaimer = (HyperLinkedTextView) findViewById(R.id.tutorial_mission_disclaimer);
        final Button skipButton = (Button) findViewById(R.id.btn_tutorial_mission_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics
                final AnalyticsInfo info = new AnalyticsInfo(
                        AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP.getValue(),
                        AnalyticsAction.CLICK.getValue(),
                        TrackingLabel.SKIP.getValue()
                );
                final CustomDimensionData data = getCustomDimensionData();
                if (data != null) {
                    info.addCustomDimension(data);
                }
                DocomoApplication.getInstance().sendAnalytics(info);
                updateLastTouchTime();

                // ダイアログ表示
                final SkipConfirmDialog skipDialog = (SkipConfirmDialog) SkipConfirmDialog.newInstance();
                // The listener is attached before show so that the progress and skip callbacks
                // reach this activity.
                skipDialog.setListener(skipDialogListener);
                skipDialog.show(
                        getSupportFragmentManager(),
                        skipDialog.getClass().getSimpleName()
                );
            }
        });

        final String note = getMissionNote();
        if (!TextUtils.isEmpty(note)) {
            tutorialDisclaimer.setVisibility(View.VISIBLE);
            tutorialDisclaimer.setLinkedText(note, new LinkClickListener() {
                @Override
                public void onLinkClick(String url, @NonNull LinkParameter linkContext) {
                    // Builds the analytics info from the clicked link's parameters, using this
                    // screen's analytics value.
                    final AnalyticsInfo info = linkContext.toAnalyticsInfo(getAnalyticsScreen().getValue());
                    handleScheme(info, url);
                }
            });
        } else {
            tutorialDisclaimer.setVisibility(View.GONE);
            // The cast assumes the skip button sits directly in a LinearLayout. Any other parent
            // would make it throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) skipButton.getLayoutParams();
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.tutorial_mission_skip_button_margin_bottom);
            skipButton.setLayoutParams(params);
        }
    }

    /**
     * Colors the fixed character ranges 0–5, 6–11 and 19–27 of the hint string resource. These
     * offsets are tied to that text, so the resource must be at least 27 characters long, and
     * editing it means updating these numbers.
     */
    private void setupHintText() {
        final String hint = getString(R.string.tutorial_mission_hint);
        final SpannableStringBuilder hintBuilder = new SpannableStringBuilder(hint);
        final int color = ContextCompat.getColor(getApplicationContext(), R.color.tutorial_mission_hint);
        hintBuilder.setSpan(new ForegroundColorSpan(color), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        hintBuilder.setSpan(new ForegroundColorSpan(color), 6, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        hintBuilder.setSpan(new ForegroundColorSpan(color), 19, 27, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        final TextView tipsHeaderView = (TextView) findViewById(R.id.tv_tutorial_mission_hint);
        tipsHeaderView.setText(hintBuilder);
    }

    /**
     * Both steps take the same status and count, so the text and the button always agree.
     */
    private void bindStatus(MissionStatus status, final int completeMission) {
        updateStatusText(status, completeMission);
        setupStartButton(status, completeMission);
    }

    /**
     * A zero or negative value leaves the point section as the layout defines it, because this
     * method only ever makes the section visible.
     */
    private void showRewardPoint(final int pointValue) {
        if (pointValue > 0) {
            findViewById(R.id.rl_tutorial_mission_reward_point).setVisibility(View.VISIBLE);
            final TextView pointText = (TextView) findViewById(R.id.tv_tutorial_mission_reward_point);
            pointText.setText(getString(R.string.tutorial_mission_reward_point, pointValue));
        }
    }

    /**
     * Uses a 5-column grid and calls updateStamps with 5 and the completed count. This is the same
     * 5 used as the total in updateStatusText.
     */
    private void setupStampList(final int stampCount) {
        final RecyclerView stampListView = (RecyclerView) findViewById(R.id.rv_mission_stamp);
        StampAdapter stampAdapter = new StampAdapter(stampCount);
        stampListView.setAdapter(stampAdapter);
        GridLayoutManager stampLayoutManager = new GridLayoutManager(this, 5);
        stampListView.setLayoutManager(stampLayoutManager);
        stampAdapter.updateStamps(5, stampCount);
    }

    @Override
    @NonNull
    public AnalyticsScreen getAnalyticsScreen() {
        return AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP;
    }

    @Override
    public void onBackPressed() {
        // Back sends a BACKKEY event labelled with the home screen value, then ends through
        // finishTutorial so the prevent-tracking result is set.
        DocomoApplication.getInstance().sendAnalytics(AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP.getValue(),
                AnalyticsAction.BACKKEY.getValue(),
                AnalyticsScreen.HOME.getValue());
        finishTutorial();
    }

    /**
     * Takes a View so it fits the click-handler signature. It sends a close event with the
     * optional mission dimension and finishes the same way as back and skip.
     */
    public void close(View v) {
        // Analytics
        final AnalyticsInfo info = new AnalyticsInfo(
                AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP.getValue(),
                AnalyticsAction.CLICK.getValue(),
                TrackingLabel.CLOSE.getValue()
        );
        final CustomDimensionData data = getCustomDimensionData();
        if (data != null) {
            info.addCustomDimension(data);
        }
        DocomoApplication.getInstance().sendAnalytics(info);
        finishTutorial();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after the content is set.
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tutorial_mission_status);
        // From Android R onward, the window is laid out edge-to-edge with
        // setDecorFitsSystemWindows(false). Older versions get the same layout through the
        // deprecated system UI flags on the content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // With no intent, the screen keeps only the bare layout: no status, hint, points, stamps,
        // buttons or modal are set up.
        if (getIntent() == null) {
            return;
        }
        missionInfo = getIntent().getStringExtra(EXTRA_MISSION_INFO);
        final int completeMission = getIntent().getIntExtra(EXTRA_COMPLETE_MISSION_COUNT, 0);
        final int totalPoint = getIntent().getIntExtra(EXTRA_TOTAL_REWARD_POINT, 0);
        mission = parseMission(missionInfo);
        final ArrayList<String> answerIdList = getIntent().getStringArrayListExtra(EXTRA_MISSION_ID_LIST);

        // ステータス確認
        final MissionStatus missionStatus = completeMission == 0 ? MissionStatus.START : MissionStatus.ONGOING;
        // Any positive count is ONGOING, including 5 or more, in which case the count message
        // argument becomes zero or negative.
        bindStatus(missionStatus, completeMission);

        // Tips
        final String hint = pickRandomHint(answerIdList);
        showTutorialTips(hint);
        setupHintText();

        // ポイント
        showRewardPoint(totalPoint);

        // スタンプリスト
        setupStampList(completeMission);

        // disclaimer & skip
        setupDisclaimerAndSkip();

        // The shown flag is set right after the modal starts, not when it closes. The modal
        // therefore appears at most once, even if it is dismissed early or the app stops.
        final AppSettings appSettings = new AppSettings(getApplicationContext());
        if (!appSettings.isBeginnerStartUpModalShown()) {
            // 初回表示の場合モーダルを表示
            final Intent intent = new Intent(this, BeginnerStartUpModalActivity.class);
            startActivityForResultWithCode(this, intent);
            appSettings.markBeginnerStartUpModalShown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When popResult returns true, this resume sends no screen view.
        if (popResult()) {
            return;
        }

        // Analytics
        ArrayList<CustomDimensionData> list = new ArrayList<>();
        // getCustomDimensionData is called again for the add and rebuilds the same value, so the
        // list holds either one dimension or none.
        if (getCustomDimensionData() != null) {
            list.add(getCustomDimensionData());
        }
        DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP,
                list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The tutorial finishes only for this activity's own request code with RESULT_OK, and only
        // when the returned data does not carry the prevent-screen-tracking flag.
        if ((isOwnRequestCode(requestCode)) && (resultCode == RESULT_OK))
            if (!getPreventScreenTracking(data)) {
                finishTutorial();
            }
    }
}
